/*
 * A dialog with two choices for getting an image, picking from the gallery or taking a photo,
 * tinted by a caller-supplied hex colour. Picking starts a GET_CONTENT request for images; its
 * result comes back to the host activity's onActivityResult under selectPhoto. Taking a photo
 * passes the stored mark and image path to AACamera. Either choice dismisses the dialog.
 */
package com.ixvoro.jcxiyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ixvoro.jcxiyi.R;
import com.ixvoro.jcxiyi.util.AACamera;

/**
 * Public dialog
 */
public class PhotoDialog extends Dialog {
	Activity context;
	private String color;
	private String curimgpath;
	private int photomark;
	/**
	 * Request code the host activity matches to recognise a gallery pick result.
	 */
	public final static int selectPhoto = 42;

	public PhotoDialog() {
		super(null);
	}

	public PhotoDialog(Activity context, String color, String curimgpath,
			int photomark) {
		super(context);
		this.color = color;
		this.context = context;
		this.curimgpath = curimgpath;
		this.photomark = photomark;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.photo_dialog);
		// Parses the colour first so a malformed string throws before any view is set up.
		Color.parseColor(color);
		// Inserting "32" after "#" adds an alpha byte, e.g. "#FF0000" becomes "#32FF0000", a faint
		// translucent press tint; this works only for six-digit "#RRGGBB" input.
		final int fillColor = Color.parseColor(color.replace("#", "#32"));

		final Button btn_select_photo = (Button) findViewById(R.id.btn_select_photo);
		final Button btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_select_photo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down shows the tint and up restores white; returning false lets the click
				// listener still fire.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_select_photo.setBackgroundColor(fillColor);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_select_photo.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}
				return false;
			}
		});
		btn_take_photo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_take_photo.setBackgroundColor(fillColor);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btn_take_photo.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}
				return false;
			}
		});
		btn_select_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				context.startActivityForResult(intent, selectPhoto);
				dismiss();
			}
		});
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the mark and path given at construction, so the caller can tell which photo
				// the result belongs to.
				AACamera.cameraMethod(context, photomark, curimgpath);
				dismiss();
			}
		});
	}
}
