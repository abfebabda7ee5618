package br.com.evralor.api.business.service;

/**
 * Marker of a service.
 */
public interface IService {
}
