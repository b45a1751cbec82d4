package com.dalsavel.mobad.antifraud;

/**
 * Hears how decrypting an answer's "cheat" field went: its model, or the field that could not be
 * read.
 *
 * @param <T> the model of the decrypted data
 */
public interface IDecryptListener<T> {

    void onDecryptSuccess(T model);

    void onDecryptFail(String cheat);
}
