// Stand-in for the outside com.uns.log logger interface.
package com.uns.log;

public interface ILogger {
	void e(String msg);
}
