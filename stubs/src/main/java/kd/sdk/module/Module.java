// Stand-in for the host platform: the marker an SDK module class implements.
package kd.sdk.module;

public interface Module {
}
