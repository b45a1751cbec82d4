package unnamed;

public class DecorViewHooker {
}
