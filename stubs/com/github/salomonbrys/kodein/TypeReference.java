// Stand-in: a public copy of Kodein 4's @PublishedApi internal TypeReference (same name and members), so that
// the app's public TypeReference subclasses compile; at run time this class is used in place of the jar's.
package com.github.salomonbrys.kodein;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Public stand-in for Kodein 4's {@code @PublishedApi internal} TypeReference (same FQN, same members),
 * so that Kotlin code may declare public subclasses of it.
 */
public abstract class TypeReference<T> extends ATypeTypeToken<T> {
    private final Type trueType;

    public TypeReference() {
        Type sup = getClass().getGenericSuperclass();
        if (!(sup instanceof ParameterizedType)) {
            throw new RuntimeException("Invalid TypeToken; must specify type parameters");
        }
        trueType = ((ParameterizedType) sup).getActualTypeArguments()[0];
    }

    @Override
    public Type getTrueType() { return trueType; }
}
