// Stand-in for the host platform's Module: the type an SDK module registration implements.
package kd.sdk.module;

public interface Module {
}
