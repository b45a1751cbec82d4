package unnamed;

// SKELETON-CORE-D: to be filled
public class PlayStateMachine  {
}
