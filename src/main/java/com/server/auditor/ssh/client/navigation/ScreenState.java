/*
 * Defines a closed set of screen states. Each state is a singleton subclass reached through its
 * INSTANCE field. The private constructor means only the nested classes can extend ScreenState, so
 * callers can compare a state with == against an INSTANCE or test it with instanceof. The states
 * carry no fields, so any data a screen needs must be held elsewhere.
 */
package com.server.auditor.ssh.client.navigation;

public abstract class ScreenState {
    /**
     * Private, so no class outside ScreenState can subclass it, and no ScreenState can be built
     * except through the nested singletons.
     */
    private ScreenState() {
    }


    /**
     * Each nested state follows the same pattern: a final class, one static INSTANCE and a private
     * constructor, so INSTANCE is the only object of its class.
     */
    public final static class Screen1 extends ScreenState {

        /**
         * Because no other Screen1 can be created, comparing with == to this field is the same as
         * a type check.
         */
        public static final ScreenState.Screen1 INSTANCE = new ScreenState.Screen1();

        private Screen1() {
            super();
        }
    }

    public final static class Screen2 extends ScreenState {

        public static final ScreenState.Screen2 INSTANCE = new ScreenState.Screen2();

        private Screen2() {
            super();
        }
    }

    public final static class Screen3 extends ScreenState {

        public static final ScreenState.Screen3 INSTANCE = new ScreenState.Screen3();

        private Screen3() {
            super();
        }
    }

    public final static class Screen4 extends ScreenState {

        public static final ScreenState.Screen4 INSTANCE = new ScreenState.Screen4();

        private Screen4() {
            super();
        }
    }

    public final static class Screen5 extends ScreenState {

        public static final ScreenState.Screen5 INSTANCE = new ScreenState.Screen5();

        private Screen5() {
            super();
        }
    }

    public final static class Screen6 extends ScreenState {

        public static final ScreenState.Screen6 INSTANCE = new ScreenState.Screen6();

        private Screen6() {
            super();
        }
    }

    public final static class Screen7 extends ScreenState {

        public static final ScreenState.Screen7 INSTANCE = new ScreenState.Screen7();

        private Screen7() {
            super();
        }
    }

    public final static class Screen8 extends ScreenState {

        public static final ScreenState.Screen8 INSTANCE = new ScreenState.Screen8();

        private Screen8() {
            super();
        }
    }

    public final static class Screen9 extends ScreenState {

        public static final ScreenState.Screen9 INSTANCE = new ScreenState.Screen9();

        private Screen9() {
            super();
        }
    }

    public final static class Screen10 extends ScreenState {

        public static final ScreenState.Screen10 INSTANCE = new ScreenState.Screen10();

        private Screen10() {
            super();
        }
    }

    public final static class Screen11 extends ScreenState {

        public static final ScreenState.Screen11 INSTANCE = new ScreenState.Screen11();

        private Screen11() {
            super();
        }
    }

    public final static class Screen12 extends ScreenState {

        public static final ScreenState.Screen12 INSTANCE = new ScreenState.Screen12();

        private Screen12() {
            super();
        }
    }
}
