/*
 * Id-based equals and hashCode helpers for entities. Both read only getId, so two entities that
 * are equal by id always hash alike.
 */
package br.com.evralor.api.gateway.util;

import br.com.evralor.api.business.model.IEntity;

import java.util.Objects;

public final class ObjectUtil {

	private ObjectUtil() {
	}

	/**
	 * Equal when the same instance, or of the same class with the same non-null id.
	 */
	public static boolean equalsEntity(IEntity<?> pEntity, Object pOutro) {
		if (pEntity == pOutro) {
			return true;
		}
		// Two entities with null ids are never equal unless they are the same instance.
		if (pOutro == null || pEntity.getClass() != pOutro.getClass() || pEntity.getId() == null) {
			return false;
		}
		return pEntity.getId().equals(((IEntity<?>) pOutro).getId());
	}

	public static int hashCodeEntity(IEntity<?> pEntity) {
		return Objects.hashCode(pEntity.getId());
	}
}
