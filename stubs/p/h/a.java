/*
 * Stand-in for an obfuscated name of the served state-machine library com.tinder.StateMachine
 * (Maven com.tinder.statemachine:statemachine), as the decompiled team-trial-via-sharing files
 * call it (p.h.a and its nested types). Each member hands on to the real library:
 * a = StateMachine, a.c (field) = StateMachine.Companion, a.c (type) = GraphBuilder,
 * c.a_2 = GraphBuilder.StateDefinitionBuilder, b.a_2.a_3 = Graph.State.TransitionTo,
 * d = Matcher, d.c = Matcher.Companion, e = Transition, e.b = Transition.Valid.
 */
package p.h;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class a<S, E, F> {
    /** StateMachine.Companion */
    public static final a_1 c = new a_1();

    private final StateMachine<S, E, F> machine;

    private a(StateMachine<S, E, F> machine) {
        this.machine = machine;
    }

    /** transition(event) */
    public final e<S, E, F> f(E event) {
        return e.of(machine.transition(event));
    }

    /** StateMachine.Companion */
    public static final class a_1 {
        private a_1() {
        }

        /** create(init) */
        public final <S, E, F> a<S, E, F> b(Function1<? super c<S, E, F>, Unit> init) {
            return new a<>(StateMachine.Companion.<S, E, F>create(builder -> init.invoke(new c<>(builder))));
        }
    }

    /** GraphBuilder */
    public static final class c<S, E, F> {
        private final StateMachine.GraphBuilder<S, E, F> builder;

        c(StateMachine.GraphBuilder<S, E, F> builder) {
            this.builder = builder;
        }

        /** initialState(state) */
        public final void b(S state) {
            builder.initialState(state);
        }

        /** state(matcher, init) */
        public final <T extends S> void d(d<S, ? extends T> matcher, Function1<? super a_2<T>, Unit> init) {
            builder.<T>state(matcher.matcher, definition -> init.invoke(new a_2<T>(definition)));
        }

        /** onTransition(listener) */
        public final void c(Function1<? super e<? extends S, ? extends E, ? extends F>, Unit> listener) {
            builder.onTransition(transition -> listener.invoke(e.of(transition)));
        }

        /** GraphBuilder.StateDefinitionBuilder */
        public final class a_2<T extends S> {
            private final StateMachine.GraphBuilder<S, E, F>.StateDefinitionBuilder<T> definition;

            a_2(StateMachine.GraphBuilder<S, E, F>.StateDefinitionBuilder<T> definition) {
                this.definition = definition;
            }

            /** on(matcher, createTransitionTo) */
            public final <V extends E> void b(d<E, ? extends V> matcher,
                    Function2<? super T, ? super V, ? extends p.h.a.b.a_2.a_3<? extends S, ? extends F>> create) {
                definition.<V>on(matcher.matcher, (state, event) -> create.invoke(state, event).transitionTo);
            }

            /** transitionTo(state, toState, sideEffect) */
            public final p.h.a.b.a_2.a_3<S, F> c(T state, S toState, F sideEffect) {
                return new p.h.a.b.a_2.a_3<>(definition.transitionTo(state, toState, sideEffect));
            }
        }
    }

    /** Graph */
    public static final class b {
        private b() {
        }

        /** Graph.State */
        public static final class a_2 {
            private a_2() {
            }

            /** Graph.State.TransitionTo */
            public static final class a_3<S, F> {
                final StateMachine.Graph.State.TransitionTo<S, F> transitionTo;

                a_3(StateMachine.Graph.State.TransitionTo<S, F> transitionTo) {
                    this.transitionTo = transitionTo;
                }
            }
        }
    }

    /** Matcher */
    public static final class d<T, R extends T> {
        /** Matcher.Companion */
        public static final a_2 c = new a_2();

        final StateMachine.Matcher<T, R> matcher;

        private d(StateMachine.Matcher<T, R> matcher) {
            this.matcher = matcher;
        }

        /** Matcher.Companion */
        public static final class a_2 {
            private a_2() {
            }

            /** any(class) */
            public final <T, R extends T> d<T, R> a(Class<R> clazz) {
                return new d<>(StateMachine.Matcher.Companion.<T, R>any(clazz));
            }
        }
    }

    /** Transition: an invalid one is a plain e, a valid one an e.b. */
    public static class e<S, E, F> {
        e() {
        }

        static <S, E, F> e<S, E, F> of(StateMachine.Transition<S, E, F> transition) {
            if (transition instanceof StateMachine.Transition.Valid) {
                return new b<>(((StateMachine.Transition.Valid<S, E, F>) transition).getSideEffect());
            }
            return new e<>();
        }

        /** Transition.Valid */
        public static final class b<S, E, F> extends e<S, E, F> {
            private final F sideEffect;

            b(F sideEffect) {
                this.sideEffect = sideEffect;
            }

            /** sideEffect */
            public final F c() {
                return sideEffect;
            }
        }
    }
}
