package com.dorviza.core.predicate;

import com.barco.bg.core.server.bgtypes.BG_IHumanReadable;
import com.barco.bg.core.server.bgtypes.BG_IPackable;

import java.io.Serializable;

/**
 * The base interface for all predicates. Predicates can be compound or single.
 * A compound predicate combines other predicates with a boolean operator, a
 * single predicate applies a rule (such as BG_TDateRule) to an attribute.
 */
public interface BG_IPredicate extends Serializable, BG_IPackable, BG_IHumanReadable {

}
