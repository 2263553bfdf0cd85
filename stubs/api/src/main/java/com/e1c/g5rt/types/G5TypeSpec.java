// Stand-in for the script runtime's type specification. A value is of the type when it is an
// instance of the type's Java class, or when it reports the type itself.
package com.e1c.g5rt.types;

public abstract class G5TypeSpec implements IG5Type {
    private final Class<?> valueClass;

    protected G5TypeSpec() {
        this(null);
    }

    protected G5TypeSpec(Class<?> valueClass) {
        this.valueClass = valueClass;
    }

    @Override
    public boolean canValueBeAssigned(Object value) {
        return valueClass != null && valueClass.isInstance(value)
                || value instanceof IG5Value && ((IG5Value) value).getG5Type() == this;
    }
}
