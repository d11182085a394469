// Stand-in for the host platform: one message of an operation (a validator's error), with the object it is about.
package kd.bos.entity.operate.result;

public interface IOperateInfo {
    String getMessage();

    Object getPkValue();

    /** The place of the object in the operation's batch. */
    int getDataEntityIndex();
}
