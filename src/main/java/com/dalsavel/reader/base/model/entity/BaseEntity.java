package com.dalsavel.reader.base.model.entity;

import java.io.Serializable;

/**
 * Base of the app's entities that travel in intents and caches.
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
