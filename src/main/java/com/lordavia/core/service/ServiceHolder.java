package com.lordavia.core.service;

/**
 * Holds a registered service for the callers that looked it up by name.
 */
public class ServiceHolder<T> {
    private final T service;

    public ServiceHolder(T service) {
        this.service = service;
    }

    public T get() {
        return service;
    }
}
