package unnamed;

/**
 * The result of resolving a link (UriRouteParser), handed to the authority handlers.
 */
public class UriMatchResult extends RouteResult {
}
