/*
 * Binds My_Expense_Model items to rows of the my_expense_listing_row layout. Each row shows the
 * expense name, amount, date, approval status and a payment label. A new row is inflated on each
 * call and every item field is read directly, with only the payment flag mapped to display text.
 */
package com.pririvo.pace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pririvo.pace.model.My_Expense_Model;

import java.util.ArrayList;

public class My_Expense_Listing_Adapter extends ArrayAdapter<My_Expense_Model>{

	private final Context context;
	private final ArrayList<My_Expense_Model> values;

	public My_Expense_Listing_Adapter(Context context, int my_Expense_Listing, ArrayList<My_Expense_Model> My_Expense_List) {
		// -1 is passed because getView inflates its own row layout instead of using a base-class
		// resource.
		super(context, -1, My_Expense_List);
		
		this.context = context;
		this.values = My_Expense_List;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.my_expense_listing_row, parent, false);
		
		TextView lTVExpenseName = (TextView) rowView.findViewById(R.id.ExpenseName);
		TextView lTVAmount = (TextView) rowView.findViewById(R.id.Amount);
		TextView lTVExpenseDate = (TextView) rowView.findViewById(R.id.ExpenseDate);
		TextView lTVStatus = (TextView) rowView.findViewById(R.id.Status);
		TextView lTVPaymentStatus = (TextView) rowView.findViewById(R.id.PaymentStatus);
		
		if(values!=null){
			
			String lEXPENSE_NAME = values.get(position).getEXPENSE_NAME();
			String lAMOUNT = values.get(position).getAMOUNT();
			// Keeps only the first ten characters, such as a yyyy-MM-dd prefix of a longer
			// timestamp. The date must be non-null and at least ten characters long, or this line
			// throws.
			String lTRAVEL_DATE = values.get(position).getEXPENSE_DATE().substring(0, 10);
			String lSTATUS = values.get(position).getAPPROVAL_STATUS();
			String lPAYMENT = values.get(position).getPAYMENT_DISPATCHED();
			
			lTVExpenseName.setText(lEXPENSE_NAME);
			lTVAmount.setText(lAMOUNT);
			lTVExpenseDate.setText(lTRAVEL_DATE);
			lTVStatus.setText(lSTATUS);
			
			// The flag is compared ignoring case: "Y" or "y" shows Paid and "N" or "n" shows
			// Unpaid. Any other value, such as "P", leaves the layout's default text.
			if(lPAYMENT!=null && lPAYMENT.length()>0) {
			
				if(lPAYMENT.equalsIgnoreCase("Y")) {
					lTVPaymentStatus.setText("Paid");
				} 
				if(lPAYMENT.equalsIgnoreCase("N")){
					lTVPaymentStatus.setText("Unpaid");
				}
			}
		}
	return rowView;
	}
}
