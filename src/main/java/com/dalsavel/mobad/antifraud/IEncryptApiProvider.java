package com.dalsavel.mobad.antifraud;

/**
 * Which of the own ad servers' APIs answer encrypted, and the parser that reads each answer.
 */
public interface IEncryptApiProvider {

    /**
     * Whether the API of apiPath answers encrypted.
     */
    boolean contains(String apiPath);

    /**
     * A new parser for the answer of apiPath, or null when there is none.
     */
    BaseApiInterceptorParser getParser(String apiPath);
}
