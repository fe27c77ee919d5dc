/*
 * Builds list rows for an adapter from the string arrays in GameConfig's list for a given type.
 * getView picks one of four binders by type. Each binder fetches the array at position, reuses the
 * recycled view or inflates a layout with no parent, then fills its text views from fixed array
 * indexes. getListSize reports the row count from the same list, which keeps positions within
 * range.
 */
package com.ralneria.gjcr1.utils;

import java.util.List;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.common.GameConfig;

public class ListItemFactory {
	private static View bindContributeView(String listType, int position,
			LayoutInflater mInflater, View v) {
		// Any failure, such as an out-of-range position or a too-short array, is printed, and the
		// view is returned as far as it was filled. If the failure happens before inflation, the
		// incoming view is returned, and it may be null.
		try {
			String[] pinfo;
			List<?> alist = GameConfig.getProductList(listType);
			// Index 0 goes to the id view and index 1 to the name view. Indexes 2 and 3 fill the
			// count and type views, and index 4 fills the experience view.
			pinfo = (String[]) alist.get(position);
			if (v == null) {
				v = mInflater.inflate(R.layout.bangpaicontributelist, null);

			}

			TextView tudino = (TextView) v.findViewById(R.id.tv_tudino);
			TextView tudiname = (TextView) v
					.findViewById(R.id.tv_bp_member_name);
			TextView tudiuid = (TextView) v.findViewById(R.id.tv_bp_member_id);

			TextView tudihouwei = (TextView) v
					.findViewById(R.id.tv_bp_hw_count);
			TextView tudihouweitype = (TextView) v
					.findViewById(R.id.tv_bp_hw_type);

			TextView tudieps = (TextView) v.findViewById(R.id.tv_bp_getexp);

			// Rows are numbered from 1 in brackets, so position 0 shows "[1]".
			tudino.setText("[" + (position + 1) + "]");
			tudiname.setText(pinfo[1]);
			tudiuid.setText(pinfo[0]);

			tudihouwei.setText(pinfo[2]);
			tudihouweitype.setText(pinfo[3]);

			tudieps.setText(pinfo[4]);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	private static View bindBangpaiView(String listType, int position,
			LayoutInflater mInflater, View v) {
		try {
			String[] pinfo;
			List<?> alist = GameConfig
					.getProductList(listType);
			pinfo = (String[]) alist.get(position);
			if (v == null) {
				v = mInflater.inflate(R.layout.bangpailist, null);

			}

			TextView bpno = (TextView) v.findViewById(R.id.tv_bpno);
			TextView bpname = (TextView) v.findViewById(R.id.tv_bpname);
			TextView bpdj = (TextView) v.findViewById(R.id.tv_bpdj);
			TextView bzname = (TextView) v.findViewById(R.id.tv_bzname);
			TextView bpcount = (TextView) v.findViewById(R.id.tv_bpcount);
			TextView bpyaoqiu = (TextView) v.findViewById(R.id.tv_bpyaoqiu);
			TextView bpstatus = (TextView) v.findViewById(R.id.tv_bpstatus);

			bpno.setText((position + 1) + "");
			// The name cell is index 0 with index 8 in parentheses, and index 1 gives the level.
			// Indexes 5 and 6 fill tv_bzname the same way, 3 and 4 are shown as "a/b", and index 2
			// fills the requirement cell.
			bpname.setText(pinfo[0] + "("
					+ pinfo[8] + ")");
			bpdj.setText("lv." + pinfo[1]);
			bzname.setText(pinfo[5] + "("
					+ pinfo[6] + ")");

			bpcount.setText(pinfo[3] + "/"
					+ pinfo[4]);

			bpyaoqiu.setText(pinfo[2] + "级");

			// Only the exact string "0" selects the first label; any other value, including an
			// empty one, selects the second.
			bpstatus.setText(pinfo[7].equals("0")?"未申请":"已申请");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	private static View bindMemberView(String listType, int position,
			LayoutInflater mInflater, View v) {
		try {
			String[] pinfo;
			List<?> alist = GameConfig
					.getProductList(listType);
			pinfo = (String[]) alist.get(position);
			if (v == null) {
				v = mInflater.inflate(R.layout.bangpaimemberlist, null);

			}

			TextView bpno = (TextView) v.findViewById(R.id.tv_bpno);
			TextView cyname = (TextView) v.findViewById(R.id.tv_bp_cyname);
			TextView cyjob = (TextView) v.findViewById(R.id.tv_bp_cyjob);
			TextView cyexp = (TextView) v.findViewById(R.id.tv_bp_cyexp);
			TextView cydays = (TextView) v.findViewById(R.id.tv_bp_cydays);
			TextView cylastlogin = (TextView) v
					.findViewById(R.id.tv_bp_cylastlogin);

			bpno.setText((position + 1) + "");
			// The name cell is index 0 with index 1 in parentheses and the job is index 2.
			// Experience shows indexes 3 and 4 as "a/b", and index 6 fills the days cell.
			cyname.setText(pinfo[0] + "("
					+ pinfo[1] + ")");
			cyjob.setText(pinfo[2]);
			cyexp.setText(pinfo[3] + "/"
					+ pinfo[4]);
			cydays.setText(pinfo[6] + "天");

			// When index 5 equals "0", a fixed label is shown; otherwise the number is shown with
			// a suffix.
			cylastlogin.setText(pinfo[5].equals(
					"0")?"今天":pinfo[5] + "天前");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	private static View bindRequestView(String listType, int position,
			LayoutInflater mInflater, View v) {
		try {
			String[] pinfo;
			List<?> alist = GameConfig
					.getProductList(listType);
			pinfo = (String[]) alist.get(position);
			if (v == null) {
				v = mInflater.inflate(R.layout.bangpairequestlist, null);

			}

			TextView tudino = (TextView) v.findViewById(R.id.tv_tudino);
			TextView tudiname = (TextView) v.findViewById(R.id.tv_tudiname);
			TextView tudidengji = (TextView) v.findViewById(R.id.tv_tudidengji);
			TextView tudiuid = (TextView) v.findViewById(R.id.tv_tudiuid);

			TextView offdays = (TextView) v.findViewById(R.id.tv_offdays);

			tudino.setText("[" + (position + 1) + "]");
			tudiname.setText(pinfo[1]);
			tudidengji.setText(pinfo[2]);
			tudiuid.setText(pinfo[0]);

			// The same rule as in the member list, applied to index 3.
			offdays.setText(pinfo[3].equals("0")?"今天":pinfo[3] + "天前");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	public static int getListSize(String listType) {
		try {
			List<?> alist = GameConfig
					.getProductList(listType);
			// If the list is null, the resulting exception is caught and 0 rows are reported.
			return alist.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	// list types: "1" guild list, "2" members, "3" join requests, "4" contributions
	public static View getView(String listType, int position,
			LayoutInflater mInflater, View v) {

		if (listType.equals("1")) {
			return bindBangpaiView(listType, position, mInflater, v);
		} else if (listType.equals("2")) {
			return bindMemberView(listType, position, mInflater, v);
		} else if (listType.equals("3")) {
			return bindRequestView(listType, position, mInflater, v);
		}else if (listType.equals("4")) {
			return bindContributeView(listType, position, mInflater, v);
		}

		// An unknown type returns the incoming view untouched, which may be null.
		return v;

	}

}
