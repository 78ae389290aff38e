// Stand-in for the host's IInApp (not part of this project): marks the host's in-app (pay) activity.
package com.qq.e.base;

public interface IInApp {
}
