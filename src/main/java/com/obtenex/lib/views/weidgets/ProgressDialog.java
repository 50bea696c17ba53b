/*
 * Shows a dialog with a single message view loaded from a layout found by name. The static show
 * helpers create it, store the message and cancel flag, and show it. The message can be set before
 * or after creation: setMessage always stores it but writes to the view only once onCreate has
 * inflated it, and onCreate reapplies the stored value.
 */
package com.obtenex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtenex.lib.utils.ResUtil;

public class ProgressDialog extends Dialog {

	TextView textView;
	private CharSequence mMessage;
	private Context context;
	
	public ProgressDialog(Context context) {
		// The public constructor always uses the style named "LSDialogStyle.Progress".
		this(context,ResUtil.getStyle(context, "LSDialogStyle.Progress"));
		this.context=context;
	}

	ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	ProgressDialog(Context context,boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}

	public static ProgressDialog show(Context context,int resid) {
		// Resolves the string resource through the context, and the dialog is not cancelable.
		return show(context, context.getResources().getString(resid), false);
	}
	
	public static ProgressDialog show(Context context, CharSequence message) {
		return show(context, message, false);
	}

	public static ProgressDialog show(Context context, CharSequence message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setAttributes(getWindow().getAttributes());
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResUtil.getLayout(getContext(), "bb_progress_dialog"), null);
		textView = view.findViewById(ResUtil.getId(getContext(), "msg"));
		// Pushes any message that was stored before the view existed, such as the one set by the
		// show helpers.
		setMessage(mMessage);
		setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
		// A null or empty message is stored but not written, so the view keeps its previous or
		// default text.
		if(!TextUtils.isEmpty(mMessage)){
			if(textView!=null){
				textView.setText(mMessage);
			}
		}
	}
}
