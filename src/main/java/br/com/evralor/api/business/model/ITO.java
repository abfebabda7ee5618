package br.com.evralor.api.business.model;

/**
 * Marker of a transfer object.
 */
public interface ITO {
}
