package unnamed;

/**
 * The listening service's model, made by the service model's model manager (a class is made new
 * through its no-argument constructor).
 */
public class VoiceModel extends BaseModel {
}
