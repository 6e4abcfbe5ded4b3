/*
 * Stand-in for Huawei's HMF Task (com.huawei.hmf:tasks): only the members this project calls. A
 * task reports whether it has finished and, once it has, its result.
 */
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract TResult getResult();
}
