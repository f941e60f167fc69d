// Stand-in for the JumpTap ad library (not served): it does nothing.
package com.example.jumptap;

import android.content.Context;

public class JumpTapNew {
	public JumpTapNew(Context context) {
	}
}
