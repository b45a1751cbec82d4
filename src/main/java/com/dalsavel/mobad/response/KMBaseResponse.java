package com.dalsavel.mobad.response;

import java.io.Serializable;

/**
 * The base of the own ad SDK's server answers; each answer declares its own code, data and message.
 */
public class KMBaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
