#!/usr/bin/env bash
# Makes the stand-in server's certificates; the files are committed, so run it only to renew them.
# All stores are PKCS12 with the password "stand-in".
#   server.p12 / server.pem           the stand-in's TLS certificate (SAN localhost); the PEM is the client's CaCertFile
#   client.p12                        the client's AuthCertFile and EncryptionCertFile; the stand-in trusts it
#   destination.p12 / destination.pem the print destinations' key pair; the PEM is handed out as their encryption key
set -euo pipefail
cd "$(dirname "$0")"
rm -f ./*.p12 ./*.pem
for name in server client destination; do
  ext=(); [ "$name" = server ] && ext=(-ext SAN=dns:localhost,ip:127.0.0.1)
  keytool -genkeypair -alias "$name" -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stand-in $name" \
    "${ext[@]}" -keystore "$name.p12" -storetype PKCS12 -storepass stand-in -keypass stand-in
done
keytool -exportcert -rfc -alias server -keystore server.p12 -storepass stand-in -file server.pem
keytool -exportcert -rfc -alias destination -keystore destination.p12 -storepass stand-in -file destination.pem
