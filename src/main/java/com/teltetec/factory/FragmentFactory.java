/*
 * Maps the four tab radio ids to four fragments created once when the class loads, so repeated
 * calls for one tab return the same shared instance.
 */
package com.teltetec.factory;

import android.app.Fragment;

import com.teltetec.R;
import com.teltetec.fragment.HomeFragment;
import com.teltetec.fragment.MyZdFragment;
import com.teltetec.fragment.SpecialFragment;
import com.teltetec.fragment.SysFragment;

public class FragmentFactory {

	public static Fragment[] fragments=new Fragment[4];
	
	static{
		fragments[0]=new HomeFragment();
		fragments[1]=new SpecialFragment();
		fragments[2]=new MyZdFragment();
		fragments[3]=new SysFragment();
	}
	
	public static Fragment getFragment(int id) {
		int index=1000;
		switch (id) {
		case R.id.rb_home:
			index=0;
			break;
		case R.id.rb_zt:
			index=1;
			break;
		case R.id.rb_my:
			index=2;
			break;
		case R.id.rb_sys:
			index=3;
			break;
		}
		
		// An unmatched id leaves index at 1000, past the four slots, so the result is null.
		return index<fragments.length?fragments[index]:null;
	}
}
