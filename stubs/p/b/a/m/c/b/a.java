/*
 * Stand-in for an obfuscated enum (p.b.a.m.c.b.a) that no served library provides: the kind of
 * session a TerminalSessionEvent carries. Only the constant the code names is here.
 */
package p.b.a.m.c.b;

public enum a {
    Terminal
}
