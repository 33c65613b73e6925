/*
 * Runs one card production request from start to finish through CardServicesClient. It builds the
 * client from a config holding the server address, API key and certificate files. It then lists
 * the devices, takes the first print destination and the first production profile, sets the
 * profile's card type and turns the edited profile into a request template. It fills in the
 * template's first service and submits it, and the returned job id is used to read the job back.
 * Any empty list from the server makes the get(0) calls throw IndexOutOfBoundsException.
 */
import com.dordefen.xcp.services.restapi.client.CardServicesClient;
import com.dordefen.xcp.services.restapi.client.CardServicesClientConfig;
import com.dordefen.xcp.services.restapi.model.Device;
import com.dordefen.xcp.services.restapi.model.Job;
import com.dordefen.xcp.services.restapi.model.PrintDestination;
import com.dordefen.xcp.services.restapi.model.ProductionProfileConfig;
import com.dordefen.xcp.services.restapi.model.ProductionProfileParameter;
import com.dordefen.xcp.services.restapi.model.ProfileParamConst;
import com.dordefen.xcp.services.restapi.model.parameters.ImageParameter;
import com.dordefen.xcp.services.restapi.model.parameters.TextParameter;
import com.dordefen.xcp.services.restapi.model.service.Parameter;
import com.dordefen.xcp.services.restapi.model.service.ProductionRequestTemplate;
import com.dordefen.xcp.services.restapi.model.service.Service;

/**
 * Lists devices and print destinations, configures a production profile, submits a card
 * production request from its template and reads the job back. Run from the project root against
 * a running server (by default the stand-in on https://localhost:18443 with the stub certificates).
 */
public class CardServicesExample {

    public static void main(String[] args) {
        CardServicesClientConfig config = new CardServicesClientConfig();
        config.setServerBaseUri("https://localhost:18443");
        // The API key comes from the STUB_API_KEY environment variable when it is set, otherwise
        // the literal fallback is used.
        config.setApiKey(System.getenv().getOrDefault("STUB_API_KEY", "stand-in-api-key"));
        config.setCaCertFile("stubs/certs/server.pem");
        config.setAuthCertFile("stubs/certs/client.p12");
        config.setAuthCertPassword("stand-in");
        // The same .p12 file and password are given for both the authentication and the encryption
        // certificate.
        config.setEncryptionCertFile("stubs/certs/client.p12");
        config.setEncryptionCertPassword("stand-in");

        // Every later call goes through this client and the config set above.
        CardServicesClient client = new CardServicesClient(config);
        System.out.println("SDK version " + CardServicesClient.getSdkVersion() + ", server " + client.getServerBaseUri());

        for (Device device : client.getDeviceApi().getDevices()) {
            System.out.println("Device " + device.getDeviceUniqueId() + ": " + device.getName());
        }
        // Only the first destination is used, and its id is reused below when filling in the
        // service.
        PrintDestination destination = client.getDeviceApi().getPrintDestinations().get(0);
        System.out.println("Print destination " + destination.getDestinationId() + ": " + destination.getName());

        // Take the profile's parameters, choose the card type and configure the profile
        String profileId = client.getProductionProfileApi().getProductionProfiles().get(0).getProfileId();
        // The profile id comes from the line above, so an empty profile list fails before this
        // call.
        ProductionProfileConfig profileConfig = client.getProductionProfileApi().getProductionProfileParameters(profileId);
        for (ProductionProfileParameter parameter : profileConfig.getProfileParameters()) {
            // The constant is on the left of equals, so a parameter with a null name is skipped
            // rather than throwing.
            if (ProfileParamConst.CardType.equals(parameter.getName())) {
                // The value is changed in place on the object that is passed to
                // configureProductionProfile below, so no extra set call is needed.
                parameter.setValue("PVC");
            }
        }
        ProductionRequestTemplate template = client.getProductionProfileApi().configureProductionProfile(profileConfig);

        // Fill in the template's service: where to print, what to call the request, a name and a photo
        Service service = template.getServices().get(0);
        service.setDestination(destination.getDestinationId());
        service.setRequestName("Badge for Ann Example");
        // Each parameter is handled by the runtime type of its data: text parameters get a name,
        // image parameters get a relative file path resolved against the working directory, and
        // other types are left unchanged.
        for (Parameter parameter : service.getParameters()) {
            if (parameter.getData() instanceof TextParameter) {
                ((TextParameter) parameter.getData()).setValue("Ann Example");
            } else if (parameter.getData() instanceof ImageParameter) {
                ((ImageParameter) parameter.getData()).setImageFileName("example/photo.png");
            }
        }

        // Submission returns only the job id, so the job details need a second call.
        String jobId = client.getJobApi().submitProductionRequest(template);
        Job job = client.getJobApi().getJob(jobId);
        System.out.println("Submitted job " + job.getJobUniqueId() + " '" + job.getJobName() + "' to "
                + job.getDeviceUniqueId() + ": " + job.getJobStatus() + " at " + job.getSubmitDate());
    }
}
