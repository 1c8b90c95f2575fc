package com.flyco.pageindicator.a.a;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.a.c;

public abstract class a {
    /**
     * Defaults to 200. Passed to b.c on every run.
     */
    protected long a_4 = 200;
    protected c b;
    private Interpolator c;
    private long d;
    private a_2 e;

    public a() {
        b = new c();
    }

    /**
     * The order matters. Properties are reset by c first, then the subclass sets up its animation
     * in a, and b.a() runs only after all settings are applied.
     */
    protected void b(final View view) {
        c(view);
        a(view);
        b.c(a_4);
        // A null interpolator skips the call entirely.
        if (c != null) {
            b.a(c);
        }
        if (d > 0) {
            b.b(d);
        }
        if (null != e) {
            b.a(new com.nineoldandroids.a.a.a_2() {

                @Override
                public void a(com.nineoldandroids.a.a animator) {
                    e.a(animator);
                }

                @Override
                public void b(com.nineoldandroids.a.a animator) {
                    e.b(animator);
                }

                @Override
                public void c(com.nineoldandroids.a.a animator) {
                    e.c(animator);
                }
            });
        }
        b.a(view);
        b.a();
    }

    // Restores the view's animated properties to their defaults before a new animation.
    public static void c(View view) {

        com.nineoldandroids.b.a_2.a(view, 1);
        com.nineoldandroids.b.a_2.e(view, 1);
        com.nineoldandroids.b.a_2.f(view, 1);
        com.nineoldandroids.b.a_2.g(view, 0);
        com.nineoldandroids.b.a_2.h(view, 0);
        com.nineoldandroids.b.a_2.b(view, 0);
        com.nineoldandroids.b.a_2.d(view, 0);
        com.nineoldandroids.b.a_2.c(view, 0);
    }

    public abstract void a(View target);

    /**
     * Returns this so calls can be chained.
     */
    public a a(Interpolator interpolator) {
        c = interpolator;
        return this;
    }

    /**
     * Public entry point. It simply runs b.
     */
    public void d(View view) {
        b(view);
    }

    /**
     * Callbacks forwarded one to one from the nineoldandroids listener set up in b.
     */
    public static interface a_2 {
        public void a(com.nineoldandroids.a.a animator);

        public void b(com.nineoldandroids.a.a animator);

        public void c(com.nineoldandroids.a.a animator);
    }
}
