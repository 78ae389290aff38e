// Stand-in for the host's IBase (not part of this project): marks the host's game activities.
package com.qq.e.base;

public interface IBase {
}
