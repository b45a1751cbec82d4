/*
 * Event carrying a service class and its connect state under one fixed event name.
 */
package unnamed;

public class ServiceConnectEvent extends BaseEvent {

    public static final String SERVICE_CONNECT_EVENT = "event.service.connect.changed";

    public enum ConnectState {
        connected, disconnected, lost
    }

    public final ConnectState state;
    public final Class<?> serviceClass;

    public ServiceConnectEvent(ConnectState state, Class<?> serviceClass) {
        super(SERVICE_CONNECT_EVENT);
        this.state = state;
        this.serviceClass = serviceClass;
    }

    public boolean matchesService(Class<?> targetServiceClass) {
        // Matches by class name; a null serviceClass gives false, and a null target throws
        // NullPointerException.
        return this.serviceClass != null && this.serviceClass.getName().equals(targetServiceClass.getName());
    }

	public ConnectState getState() {
		return state;
	}
}
