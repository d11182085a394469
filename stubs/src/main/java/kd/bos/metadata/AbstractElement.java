// Stand-in for the host platform: an element of design metadata, known by its key.
package kd.bos.metadata;

public abstract class AbstractElement {
    public abstract String getKey();
}
