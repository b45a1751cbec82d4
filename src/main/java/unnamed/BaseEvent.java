package unnamed;

/**
 * An event that carries the name it is posted under (ServiceConnectEvent uses
 * "event.service.connect.changed").
 */
public class BaseEvent {

    public final String name;

    public BaseEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
