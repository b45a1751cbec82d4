/*
 * Converter contract: supports tests a return type, and convert transforms a response object.
 */
package unnamed;

public interface ResponseConverter {
    boolean supports(Class<?> returnType);

    Object convert(Object response);
}
