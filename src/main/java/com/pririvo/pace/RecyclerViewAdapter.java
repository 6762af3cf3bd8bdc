/*
 * Binds the drawer's RecyclerView. Each position takes its text from the titles array and its icon
 * from the TypedArray at the same index. A tap closes the left drawer first, then picks the action
 * by adapter position.
 */
package com.pririvo.pace;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The drawer's rows, one per title with its icon: Home, Incentive Calculator, FAQ and Logout.
 * A row opens its screen in the container and closes the drawer.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
	String[] mTitles;
	TypedArray mIcons;
	Context mContext;

	public RecyclerViewAdapter(String[] titles, TypedArray icons, Context context) {
		mTitles = titles;
		mIcons = icons;
		mContext = context;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView mTitle;
		ImageView mIcon;

		public ViewHolder(View itemView) {
			super(itemView);
			mTitle = (TextView) itemView.findViewById(R.id.rowText);
			mIcon = (ImageView) itemView.findViewById(R.id.rowIcon);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The cast requires the adapter's Context to be the Dashboard_Agent; any other Context
			// throws ClassCastException on the first tap.
			Dashboard_Agent lActivity = (Dashboard_Agent) mContext;
			lActivity.drawerLayout.closeDrawer(Gravity.LEFT);
			Fragment lFragment;
			switch (getAdapterPosition()) {
			case 0:
				lFragment = new Home_Screen_Fragment();
				break;
			case 1:
				lFragment = new Incentive_Calculator();
				break;
			case 2:
				lFragment = new FAQ();
				break;
			// Every position past 2 logs out. It deletes the stored config through DBHelperJLL,
			// starts Login and finishes the dashboard, then returns before any fragment
			// transaction.
			default:
				new DBHelperJLL(lActivity).deleteConfig();
				lActivity.startActivity(new Intent(lActivity, Login.class));
				lActivity.finish();
				return;
			}
			// Replacing the fragment in containerView and adding the change to the back stack lets
			// Back return to the screen shown before.
			lActivity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.containerView, lFragment).addToBackStack(null).commit();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View lView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row, parent, false);
		return new ViewHolder(lView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.mTitle.setText(mTitles[position]);
		// Icons are read at the same positions as titles, so the TypedArray needs at least as many
		// entries as there are titles.
		holder.mIcon.setImageDrawable(mIcons.getDrawable(position));
	}

	@Override
	public int getItemCount() {
		return mTitles.length;
	}
}
