/*
 * Provides a FragmentActivity base with shared helpers. It loads bundled typefaces once into
 * static fields and applies them down a view tree by matching each text view's bold and italic
 * style. It also finds views by id to set text, visibility, colour or checked state, skipping ids
 * with no view, and hides the soft keyboard when a release lands outside the focused EditText.
 * onCreate restores the slideLeft and noEffect flags, onResume fetches the database from
 * DatabaseManager, onSaveInstanceState stores the flags, and finish reads noEffect; subclasses
 * override onClick and onExtrasReceived.
 */
package cz.tordaren.uitoolkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cz.tordaren.uitoolkit.database.DatabaseManager;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Process-wide cache shared by every instance; each field stays null until getFont first loads
     * its style, then keeps that Typeface.
     */
    private static Typeface fontRegular;
    private static Typeface fontItalic;
    private static Typeface fontBold;
    private static Typeface fontBoldItalic;
    private static Typeface fontRobotoThin;

    private static final String TAG = BaseActivity.class.getName();

    private SQLiteDatabase database;
    private Object databaseHelper;

    /**
     * onCreate resets this to false, and unregisterExtrasReceiver calls unregisterReceiver only
     * while it is true, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;
    /**
     * Both flags come from saved state or the launching intent in onCreate and are written back in
     * onSaveInstanceState; finish checks noEffect.
     */
    private boolean slideLeft;
    private boolean noEffect;

    /**
     * Retrieves requested typeface from given asset manager, setups cache so if already retrieved
     * before it serves it directly from cache
     *
     * @param fontStyle     font style
     * @param assetManager  asset manager
     * @return Typeface
     */
    public static Typeface getFont(FontStyle fontStyle, AssetManager assetManager)
    {
        // A null fontStyle throws NullPointerException at the switch. The first Bold request reads
        // the asset file with the given manager; every later Bold request returns that same
        // Typeface, whatever manager is passed.
        Typeface result = null;

        switch (fontStyle)
        {
            case Regular:
                if (fontRegular == null)
                    fontRegular = Typeface.createFromAsset(assetManager, "fonts/MinionPro-Regular.otf");
                result = fontRegular;
                break;

            case Italic:
                if (fontItalic == null)
                    fontItalic = Typeface.createFromAsset(assetManager, "fonts/MinionPro-CnIt.otf");
                result = fontItalic;
                break;

            case Bold:
                if (fontBold == null)
                    fontBold = Typeface.createFromAsset(assetManager, "fonts/MinionPro-Bold.otf");
                result = fontBold;
                break;

            case BoldItalic:
                if (fontBoldItalic == null)
                    fontBoldItalic = Typeface.createFromAsset(assetManager, "fonts/MinionPro-BoldIt.otf");
                result = fontBoldItalic;
                break;

            case RobotoThin:
                if (fontRobotoThin == null)
                    fontRobotoThin = Typeface.createFromAsset(assetManager, "fonts/Roboto-Light.ttf");
                result = fontRobotoThin;
                break;

            default:
                result = Typeface.DEFAULT;
                break;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // for override
    }

    private void unregisterExtrasReceiver() {
        if (receiverRegistered)
            unregisterReceiver(extrasReceiver);
    }

    /**
     * Each activity instance gets its own receiver, which forwards received extras to
     * onExtrasReceived on this activity.
     */
    private BroadcastReceiver extrasReceiver = new ExtrasReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiverRegistered = false;
        slideLeft = false;

        // Saved state takes priority: once it holds slideLeft, both flags come from it and the
        // intent is ignored. A missing noEffect key there reads as false.
        if (savedInstanceState != null && savedInstanceState.containsKey("slideLeft")) {
            slideLeft = savedInstanceState.getBoolean("slideLeft");
            noEffect = savedInstanceState.getBoolean("noEffect");
        } else {
            Intent i = getIntent();

            if (i != null && i.getExtras() != null && i.getExtras().containsKey("slideLeft"))
                slideLeft = i.getExtras().getBoolean("slideLeft");

            if (i != null && i.getExtras() != null && i.getExtras().containsKey("noEffect"))
                noEffect = i.getExtras().getBoolean("noEffect");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetched again on every resume, passing this class's name as the tag.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        databaseHelper = databaseManager.getHelper();
        database = databaseManager.getDatabase(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterExtrasReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("slideLeft", slideLeft);
        outState.putBoolean("noEffect", noEffect);
    }

    /**
     * Returns the found view, or null when the id matches nothing; with a null listener the view
     * is returned but not wired.
     */
    public View bindClick(int resId, View.OnClickListener listener)
    {
        View result = findViewById(resId);

        if (result != null && listener != null)
        {
            result.setClickable(true);
            result.setOnClickListener(listener);
        }

        return result;
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView; a missing
     * id gives null.
     */
    public TextView findTextView(int resId)
    {
        return (TextView) findViewById(resId);
    }

    public void setTextViewText(int resId, String str) {
        TextView textView = findTextView(resId);

        if (textView != null) {
            textView.setText(str);
        }
    }

    public void setViewVisible(int resId, boolean visible) {
        View view = findViewById(resId);

        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hook called by ExtrasReceiver with the broadcast's extras, which are null when the intent
     * carries none; subclasses override it.
     */
    public void onExtrasReceived(Bundle extras) {
    }

    /**
     * Walks the tree depth-first, swapping each text view's face for the bundled font matching its
     * current style; a ViewGroup child is recursed into, and any other view is left alone.
     */
    public void applyFontsToChildren(ViewGroup rootView) {
        Typeface fontBold = getFont(FontStyle.Bold, getAssets());
        Typeface fontBoldItalic = getFont(FontStyle.BoldItalic, getAssets());
        Typeface fontRegular = getFont(FontStyle.Regular, getAssets());
        Typeface fontItalic = getFont(FontStyle.Italic, getAssets());
        Typeface fontRobotoThin = getFont(FontStyle.RobotoThin, getAssets());


        // Stops when there is nothing to walk or the bold or regular face is missing; the italic,
        // bold italic and thin faces are not checked.
        if (rootView == null || fontBold == null || fontRegular == null)
            return;

        for (int idx = 0; idx < rootView.getChildCount(); idx++)
        {
            View childView = rootView.getChildAt(idx);

            if (childView instanceof TextView)
            {
                TextView textView = (TextView)childView;

                // A tag equal to the String "roboto" selects the thin face whatever the style; any
                // other tag, or none, falls through to style matching.
                if (textView.getTag() != null && (textView.getTag() instanceof String) && ((String)textView.getTag()).equals("roboto"))
                {
                    textView.setTypeface(fontRobotoThin);
                } else
                {
                    Typeface typeface = textView.getTypeface();

                    if (typeface != null) {
                        // Style bits: BOLD is 1, ITALIC is 2. Style 2 maps to italic, 1 to bold, 3
                        // to bold italic, and 0 to regular; a null typeface also gets regular.
                        if ((typeface.getStyle() & Typeface.ITALIC) != 0 && (typeface.getStyle() & Typeface.BOLD) == 0)
                            textView.setTypeface(fontItalic);
                        else if ((typeface.getStyle() & Typeface.BOLD) != 0 && (typeface.getStyle() & Typeface.ITALIC) == 0)
                            textView.setTypeface(fontBold);
                        else if ((typeface.getStyle() & Typeface.ITALIC) != 0 && (typeface.getStyle() & Typeface.BOLD) != 0)
                            textView.setTypeface(fontBoldItalic);
                        else
                            textView.setTypeface(fontRegular);
                    } else {
                        // default is regular
                        textView.setTypeface(fontRegular);
                    }
                }
            } else if (childView instanceof Button || childView instanceof RadioButton)
            {
                TextView textView = (TextView)childView;
                Typeface typeface = textView.getTypeface();

                if (typeface != null)
                {
                    if ((typeface.getStyle() & Typeface.ITALIC) != 0 && (typeface.getStyle() & Typeface.BOLD) == 0)
                        textView.setTypeface(fontItalic);
                    else if ((typeface.getStyle() & Typeface.BOLD) != 0 && (typeface.getStyle() & Typeface.ITALIC) == 0)
                        textView.setTypeface(fontBold);
                    else if ((typeface.getStyle() & Typeface.BOLD) != 0 && (typeface.getStyle() & Typeface.ITALIC) != 0)
                        textView.setTypeface(fontBoldItalic);
                    else
                        textView.setTypeface(fontRegular);
                } else
                {
                    // default is regular
                    textView.setTypeface(fontRegular);
                }
            } else if (childView instanceof EditText)
            {
                TextView textView = (TextView)childView;
                Typeface typeface = textView.getTypeface();

                if (typeface != null)
                {
                    if ((typeface.getStyle() & Typeface.ITALIC) != 0 && (typeface.getStyle() & Typeface.BOLD) == 0)
                        textView.setTypeface(fontItalic);
                    else if ((typeface.getStyle() & Typeface.BOLD) != 0 && (typeface.getStyle() & Typeface.ITALIC) == 0)
                        textView.setTypeface(fontBold);
                    else if ((typeface.getStyle() & Typeface.BOLD) != 0 && (typeface.getStyle() & Typeface.ITALIC) != 0)
                        textView.setTypeface(fontBoldItalic);
                    else
                        textView.setTypeface(fontRegular);
                } else
                {
                    // default is regular
                    textView.setTypeface(fontRegular);
                }
            }else if (childView instanceof ViewGroup)
            {
                applyFontsToChildren((ViewGroup)childView);
            }
        }
    }

    public void startActivityTo(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // Both launch helpers use request code 3000, so onActivityResult cannot tell which helper
        // or target produced a result.
        startActivityForResult(intent, 3000);
    }

    public void startActivityWithExtras(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null)
            intent.putExtras(extras);
        startActivityForResult(intent, 3000);
    }

    public boolean setupSeekBar(int resId, int totalRange, int progress, SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        boolean result = false;

        SeekBar seekBar = (SeekBar)findViewById(resId);

        if (seekBar != null) {
            result = true;

            // The maximum is set first because a SeekBar clamps progress to its current max: with
            // the default max of 100, setting progress 150 first would clamp it to 100 even for a
            // range of 200.
            seekBar.setMax(totalRange);
            seekBar.setProgress(progress);

            if (seekBarChangeListener != null)
                seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        }

        return result;
    }

    public void setTextViewColor(int resId, int colorId) {
        TextView view = findTextView(resId);

        if (view != null) {
            // colorId goes straight to setTextColor, so it must be a resolved ARGB colour, not a
            // resource id.
            view.setTextColor(colorId);
        }
    }

    public void setViewVisibleOrInvisible(int resId, boolean visible) {
        View view = findViewById(resId);

        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean isCheckBoxChecked(int id) {
        boolean result = false;
        // Returns false both for an unchecked box and for an id with no view; a view of another
        // type makes the cast throw.
        CheckBox checkBoxView = (CheckBox)findViewById(id);

        if (checkBoxView != null)
            result = checkBoxView.isChecked();

        return result;
    }

    public void setViewBackgroundColor(int resId, int colorId) {
        // Looked up through findTextView, so the id must name a TextView or subclass; the value is
        // an ARGB colour as in setTextViewColor.
        TextView view = findTextView(resId);

        if (view != null)
            view.setBackgroundColor(colorId);
    }

    public boolean setRadioChecked(int resId, boolean status) {
        boolean result = false;
        RadioButton radioButton = (RadioButton)findViewById(resId);

        if (radioButton != null) {
            radioButton.setChecked(status);
            result = true;
        }

        return result;
    }

    public Button setButtonBackgroundRes(int buttonResId, int backgroundResId) {
        Button button = (Button) findViewById(buttonResId);

        if (button != null)
            button.setBackgroundResource(backgroundResId);

        return button;
    }

    public boolean setCheckBoxChecked(int resId, boolean status) {
        boolean result = false;
        CheckBox checkBox = (CheckBox)findViewById(resId);

        if (checkBox != null) {
            checkBox.setChecked(status);
            result = true;
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {
        // Focus is read before this event is dispatched, so the check applies to the EditText
        // focused when the touch arrived.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if ( view instanceof EditText ) {
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Converts the screen point into the parent's coordinates used by getLeft and getTop.
            // Example: a field with left 20 drawn at screen x 100, touched at raw x 90, gives x =
            // 90 + 20 - 100 = 10, left of 20 and so outside.
            float x = ev.getRawX() + view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + view.getTop() - scrcoords[1];

            // Only a release outside the field hides the keyboard; presses, moves and releases
            // inside it leave it open.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < view.getLeft() || x >= view.getRight()
                    || y < view.getTop() || y > view.getBottom()) ) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return ret;
    }

    public boolean setViewEnabled(int resId, boolean enable) {
        boolean result = false;

        View view = findViewById(resId);

        if (view != null) {
            view.setEnabled(enable);
            result = true;
        }

        return result;
    }

    @Override
    public void finish()
    {
        super.finish();
        // Disabling the transition right after super.finish closes the activity without animation
        // when noEffect was set.
        if (noEffect)
            overridePendingTransition(0, 0);
    }

    public void applyFontsToRoot() {
        ViewGroup root = (ViewGroup)getWindow().getDecorView().getRootView();

        if (root != null)
            applyFontsToChildren(root);
    }
}
