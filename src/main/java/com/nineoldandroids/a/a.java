package com.nineoldandroids.a;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public abstract class a implements Cloneable {
    /**
     * The list is null while there are no listeners. It is created on first add and reset to null
     * when the last listener is removed.
     */
    ArrayList<a_2> a_4 = null;

    public abstract a a(long duration);

    public abstract void a(Interpolator interpolator);

    public void a() {
    }

    public void a(a_2 listener) {
        if (this.a_4 == null) {
            this.a_4 = new ArrayList();
        }
        this.a_4.add(listener);
    }

    public void b(a_2 listener) {
        if (this.a_4 != null) {
            this.a_4.remove(listener);
            if (this.a_4.size() == 0) {
                this.a_4 = null;
            }
        }
    }

    /**
     * Returns the live list, not a copy, or null when there are no listeners.
     */
    public ArrayList<a_2> b() {
        return this.a_4;
    }

    // Clones this object and gives the copy its own list holding the same listeners.
    public a c() {
        try {
            // super.clone is shallow. Without the new list below, adding a listener to either
            // object would also affect the other.
            a anim = (a) super.clone();
            if (this.a_4 != null) {
                ArrayList oldListeners = this.a_4;
                anim.a_4 = new ArrayList();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; i++) {
                    anim.a_4.add((a_2) oldListeners.get(i));
                }
            }
            return anim;
        } catch (CloneNotSupportedException e) {
            // Cannot be thrown, because this class implements Cloneable.
            throw new AssertionError();
        }
    }

    public void a(Object target) {
    }

    /**
     * Delegates to c, so every clone gets its own listener list.
     */
    public Object clone() {
        return c();
    }

    public interface a_2 {
        void a(a animator);

        void b(a animator);

        void c(a animator);
    }
}
