/*
 * Hosts the collage editor: on creation it puts a CollageMainFragment in the main container and
 * publishes itself through static fields. Back presses go to whichever fragment fills that
 * container. Each fragment keeps a static Counter naming the open sub-panel; the activity calls
 * flyOut for that panel, resets the menu items and writes the parent panel's Counter value. At
 * Counter 0 a dialog offers to discard all work, deleting temp files and clearing shared image
 * lists before finishing. Any other fragment gets default back handling.
 */
package com.priretro.photoxpro.Callege.ImagePicker.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.priretro.photoxpro.Callege.ImagePicker.fragment.ClgFinalImageFragment;
import com.priretro.photoxpro.Callege.ImagePicker.fragment.ClgStickerSupplierFragment;
import com.priretro.photoxpro.Callege.ImagePicker.fragment.ClgSupplierFragment;
import com.priretro.photoxpro.Callege.ImagePicker.fragment.CollageMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.CommonUtilities;

import java.io.File;

public class CollageActivity extends AppCompatActivity
{

	/**
	 * Set to the newest instance in onCreate so other classes can reach the activity without
	 * holding a reference.
	 */
	public static Context context;

	public static AppCompatActivity activity;

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
		setContentView(R.layout.clg_activity_collage);
		context = this;
		activity = this;

		// The object is not kept; the constructor is called only for what it does with this
		// activity.
		new AddOptimization(this);

		FragmentManager fragmentManager = getSupportFragmentManager ( );
		CollageMainFragment collegeMainFragment = new CollageMainFragment ( );
		// replace removes any fragment already in the container, including one restored from
		// savedInstanceState, so each creation starts at the main collage screen.
		fragmentManager.beginTransaction ( )
				.replace(R.id.ClgMainContainer, collegeMainFragment)
				.commit ( );
	}

	@Override
	public void onLowMemory ( )
	{
		super.onLowMemory ( );
		// After asking for garbage collection the whole collage screen is closed, but unlike the
		// confirm path the shared bitmap and URI lists are not cleared here.
		System.gc ( );
		finish();
	}

	@Override
	@TargetApi( Build.VERSION_CODES.JELLY_BEAN )
	public void onBackPressed ( )
	{
		// A null result, meaning an empty container, matches neither instanceof test and falls
		// through to the default handler.
		Fragment fragment = getSupportFragmentManager ( ).findFragmentById(R.id.ClgMainContainer);
		if ( fragment instanceof CollageMainFragment )
		{
			// Counter 0 means the main menu is showing. Cases 1, 2, 3 and 5 return to it, 4 and 6
			// return to 3, and 7 returns to 6. For example, starting at 7, presses give 7→6→3→0
			// and the fourth press opens the reset dialog.
			if ( CollageMainFragment.Counter != 0 )
			{
				switch ( CollageMainFragment.Counter )
				{
					case 1 :

						// Each case calls flyOut with the panel for the current Counter first and
						// its parent second, then stores the parent's Counter.
						CollageMainFragment.flyOut(CollageMainFragment.Theme_recycler_view ,
													CollageMainFragment.LL_MainMenu);
						// next is shown and done hidden only when returning to the main menu;
						// nested returns set these the other way.
						CollageMainFragment.next.setVisible(true);
						CollageMainFragment.done.setVisible( false);

						CollageMainFragment.Counter = 0;
						break;
					case 2 :

						CollageMainFragment.flyOut(CollageMainFragment.fragment_Blur ,
													CollageMainFragment.LL_MainMenu);
						CollageMainFragment.next.setVisible(true);
						CollageMainFragment.done.setVisible( false);

						CollageMainFragment.Counter = 0;
						break;
					case 3 :
						CollageMainFragment.flyOut(CollageMainFragment.LL_BackGroupData ,
								CollageMainFragment.LL_MainMenu);
						CollageMainFragment.next.setVisible(true);
						CollageMainFragment.done.setVisible(false);
						CollageMainFragment.Counter = 0;
						break;
					case 4 :
						// This panel sits inside the background panel, so Counter goes back to 3
						// and the menu items are left as they are.
						CollageMainFragment.flyOut(CollageMainFragment.background_image_recycler ,
								CollageMainFragment.LL_BackGroupData);
						CollageMainFragment.Counter = 3;
						break;
					case 5 :
						CollageMainFragment.flyOut(CollageMainFragment.Mask_recycler_view ,
								CollageMainFragment.MainMenu);
						CollageMainFragment.next.setVisible(true);
						CollageMainFragment.done.setVisible(false);
						CollageMainFragment.Counter = 0;

						// Leaving this panel removes the touch listener from every collage cell
						// and hides its border, so the cells stop reacting to touches.
						for (int i = 0; i < CollageMainFragment.arListView.size(); i++)
						{
							// Assumes each view in arListView contains imgCroppdImage and
							// imgBorder; a missing one returns null and the next call throws.
							final ImageView imgCropdImages = (ImageView) CollageMainFragment.arListView.get ( i ).findViewById(R.id.imgCroppdImage);
							imgCropdImages.setOnTouchListener(null);

							final ImageView imgBorder = (ImageView) CollageMainFragment.arListView.get ( i ).findViewById(R.id.imgBorder);
							// Any running animation is stopped before the view is hidden so it
							// doesn't keep playing on a GONE view.
							imgBorder.clearAnimation();
							imgBorder.setVisibility(View.GONE);
						}
						break;
					case 6 :
						// Returning to a sub-panel rather than the main menu, so done is shown and
						// next hidden.
						CollageMainFragment.next.setVisible(false);
						CollageMainFragment.done.setVisible(true);

						CollageMainFragment.flyOut(CollageMainFragment.SupplierFragment ,
								CollageMainFragment.LL_MainLayout);
						CollageMainFragment.Counter = 3;

						// The background panel is refilled for the stored CategoryName when it
						// comes back into view.
						CollageMainFragment.BackGroupData(CollageMainFragment.CategoryName);
						break;
					case 7 :
						CollageMainFragment.next.setVisible(false);
						CollageMainFragment.done.setVisible(true);

						CollageMainFragment.flyOut(ClgSupplierFragment.BackGroundFragment ,
								ClgSupplierFragment.RL_SupplierMainFragment);

						// The supplier list is rebound for the stored BCID before Counter returns
						// to 6.
						ClgSupplierFragment.BindData(CollageMainFragment.BCID);

						CollageMainFragment.Counter = 6;
						break;
				}
			}
			else
			{
				// Cancel only dismisses the dialog; confirm deletes temp files, closes the
				// activity and empties the shared lists.
				new SweetAlertDialog ( this , SweetAlertDialog.WARNING_TYPE )
						.setTitleText ( "Are you sure?" )
						.setContentText ( "You want to Reset All Changes ...!" )
						.setCancelText ( "No" )
						.setConfirmText ( "Yes" )
						.showCancelButton ( true )
						.setCancelClickListener ( new SweetAlertDialog.OnSweetClickListener ( )
						{
							@Override
							public void onClick ( SweetAlertDialog sDialog )
							{
								sDialog.cancel ( );
							}
						} )
						.setConfirmClickListener ( new SweetAlertDialog.OnSweetClickListener ( )
						{
							@Override
							public void onClick ( SweetAlertDialog sweetAlertDialog )
							{
								// Only plain files directly inside the folder are removed;
								// File.delete returns false for non-empty subfolders, and every
								// result is ignored.
								File file = new File(Environment.getExternalStorageDirectory ( ) + CommonUtilities.SDCardPath + "themes/temp");
								if ( file.isDirectory ( ) )
								{
									String[] fileNames = file.list ( );
									for ( String fileName : fileNames )
									{
										new File(file , fileName).delete ( );
									}
								}

								File direct = new File(Environment.getExternalStorageDirectory ( ) + CommonUtilities.SDCardPath + "backgrounds/temp");
								if ( direct.isDirectory ( ) )
								{
									String[] fileNames = direct.list ( );
									for ( String fileName : fileNames )
									{
										new File(direct , fileName).delete ( );
									}
								}
								// finish only schedules the activity's end, so the list clears
								// below still run in this call.
								finish ( );
								// These lists are static, so clearing them makes the next collage
								// session start with no images.
								CommonUtilities.bitmapArrayList.clear ( );
								CommonUtilities.image_uris.clear ( );
							}
						} )
						.show ( );
			}
		}
		else if ( fragment instanceof ClgFinalImageFragment )
		{
			// Counter map on this screen: 1, 2, 3 and 5 return to the menu (0), 4 and 9 return to
			// 3, 6, 7 and 8 return to 5, and 10 returns to 9. For example, 10→9→3→0.
			if ( ClgFinalImageFragment.Counter != 0 )
			{
				switch ( ClgFinalImageFragment.Counter )
				{
					case 1 :
						ClgFinalImageFragment.flyOut(ClgFinalImageFragment.curveList ,
								ClgFinalImageFragment.MainMenu);
						ClgFinalImageFragment.Counter = 0;
						// At the main menu, save is shown and done hidden; nested returns leave
						// these unchanged.
						ClgFinalImageFragment.save.setVisible(true);
						ClgFinalImageFragment.done.setVisible(false);

						break;
					case 2 :
						ClgFinalImageFragment.flyOut(ClgFinalImageFragment.fragment_Blur ,
								ClgFinalImageFragment.LL_MainMenu);
						ClgFinalImageFragment.Counter = 0;
						ClgFinalImageFragment.save.setVisible(true);
						ClgFinalImageFragment.done.setVisible(false);
						break;
					case 3 :
						ClgFinalImageFragment.flyOut(ClgFinalImageFragment.StickerCategory ,
								ClgFinalImageFragment.LL_MainMenu);
						ClgFinalImageFragment.Counter = 0;
						ClgFinalImageFragment.save.setVisible(true);
						ClgFinalImageFragment.done.setVisible(false);
						break;
					case 4 :
						ClgFinalImageFragment.flyOut(ClgFinalImageFragment.Sticker_recycler_view ,
								ClgFinalImageFragment.StickerCategory);
						ClgFinalImageFragment.Counter = 3;
						break;
					case 5 :
						ClgFinalImageFragment.flyOut(ClgFinalImageFragment.LL_TextMainLayout ,
								ClgFinalImageFragment.LL_MainMenu);
						ClgFinalImageFragment.Counter = 0;

						// The text close icon is hidden when the text panel itself is left, not
						// when one of its children (6–8) closes.
						ClgFinalImageFragment.imgTextClose.setVisibility(View.GONE);
						ClgFinalImageFragment.save.setVisible(true);
						ClgFinalImageFragment.done.setVisible(false);

						break;
					case 6 :
						ClgFinalImageFragment.flyOut(ClgFinalImageFragment.top_recycler_view ,
								ClgFinalImageFragment.LL_TextMainLayout);
						ClgFinalImageFragment.Counter = 5;
						break;
					case 7 :
						// fragment_Blur is also used by case 2, but here its parent is the text
						// layout, so Counter goes back to 5 instead of 0.
						ClgFinalImageFragment.flyOut(ClgFinalImageFragment.fragment_Blur ,
								ClgFinalImageFragment.LL_TextMainLayout);
						ClgFinalImageFragment.Counter = 5;
						break;
					case 8 :
						ClgFinalImageFragment.flyOut(ClgFinalImageFragment.Fonts_recycler_view ,
								ClgFinalImageFragment.LL_TextMainLayout);
						ClgFinalImageFragment.Counter = 5;
						break;
					case 9 :
						// Returning from downloads reloads the sticker category data so newly
						// fetched stickers appear.
						ClgFinalImageFragment.flyOut(ClgFinalImageFragment.DownloadFragment ,
								ClgFinalImageFragment.MainContainerArea);
						ClgFinalImageFragment.Counter = 3;

						ClgFinalImageFragment.StickerCategoryData();

						break;
					case 10 :
						ClgFinalImageFragment.flyOut(ClgStickerSupplierFragment.BackGroundFragment ,
								ClgStickerSupplierFragment.RL_SupplierMainFragment);

						// The adapter is notified before BindData rebinds the supplier list, then
						// Counter moves to 9 so the next press closes the download area.
						ClgStickerSupplierFragment.stickerCategoryAdapter.notifyDataSetChanged ( );

						ClgStickerSupplierFragment.BindData();

						ClgFinalImageFragment.Counter = 9;
						break;
				}
			}
			else
			{
				// Same reset flow as the main screen, but it also empties the sticker temp folder
				// under StickerSDCardPath.
				new SweetAlertDialog ( this , SweetAlertDialog.WARNING_TYPE )
						.setTitleText ( "Are you sure?" )
						.setContentText ( "You want to Reset All Changes ...!" )
						.setCancelText ( "No" )
						.setConfirmText ( "Yes" )
						.showCancelButton ( true )
						.setCancelClickListener ( new SweetAlertDialog.OnSweetClickListener ( )
						{
							@Override
							public void onClick ( SweetAlertDialog sDialog )
							{
								sDialog.cancel ( );
							}
						} )
						.setConfirmClickListener ( new SweetAlertDialog.OnSweetClickListener ( )
						{
							@Override
							public void onClick ( SweetAlertDialog sweetAlertDialog )
							{
								File file = new File(Environment.getExternalStorageDirectory ( ) + CommonUtilities.SDCardPath + "themes/temp");
								if ( file.isDirectory ( ) )
								{
									String[] fileNames = file.list ( );
									for ( String fileName : fileNames )
									{
										new File(file , fileName).delete ( );
									}
								}
								File direct = new File(Environment.getExternalStorageDirectory ( ) + CommonUtilities.StickerSDCardPath + "temp");
								if ( direct.isDirectory ( ) )
								{
									String[] fileNames = direct.list ( );
									for ( String fileName : fileNames )
									{
										new File(direct , fileName).delete ( );
									}
								}
								// direct is reused for a third folder, the backgrounds temp folder
								// under SDCardPath.
								direct = new File(Environment.getExternalStorageDirectory ( ) + CommonUtilities.SDCardPath + "backgrounds/temp");
								if ( direct.isDirectory ( ) )
								{
									String[] fileNames = direct.list ( );
									for ( String fileName : fileNames )
									{
										new File(direct , fileName).delete ( );
									}
								}
								finish ( );
								CommonUtilities.bitmapArrayList.clear ( );
								CommonUtilities.image_uris.clear ( );
							}
						} )
						.show ( );
			}
		}
		else
		{
			// Fragments other than the two collage screens use the default back behaviour.
			super.onBackPressed ( );
		}
	}
}
