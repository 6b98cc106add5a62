/*
 * Builds AlertDialog pickers over a string array: a single-choice list, a multi-choice list with
 * optional minimum and maximum counts, and a two-button confirm. The array, the default index and
 * the map of value to checked state live in fields. For preselection to appear, setData must run
 * before setSingleValue, and setMultiData before showMultiOption. Multi-choice checks are written
 * to selectValueMap as they are tapped, then read back to draw the next dialog and to build the
 * comma-joined result. Every callback gets the tag field, so one listener can serve several
 * selectors.
 */
package android.ezframework.leesky.com.tdd.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HSelector {

    private static final String MULTI_SEPARATOR = ",";
    private static final String TAG = HSelector.class.getSimpleName();
    /**
     * The value -1 leaves no item checked in the single-choice list.
     */
    private int defaultIndex = -1;
    private String[] data = null;
    private SelectorListener listener = null;
    private MultiSelectorListener multiSelectorListener = null;
    private String tag = "";
    private SelectorDismissListener dismissListener = null;
    private String singleValue;
    private Context context;
    private String title = "";

    //多选参数
    private int minSelectLength = -1;
    private String minLimitHint = "";
    /**
     * The value -1 turns the maximum off, and -1 in minSelectLength turns the minimum off; the
     * matching hints are shown as toasts when a limit stops the user.
     */
    private int maxSelectLength = -1;
    private String maxLimitHint = "";
    /**
     * Maps each value to its checked flag; results follow the order of data, not the insertion
     * order. Entries are only ever set to false, never removed.
     */
    private LinkedHashMap<String, Boolean> selectValueMap = new LinkedHashMap<>();
    /**
     * Set while a dialog is being replaced because the maximum was exceeded, so that the closing
     * dialog does not reach dismissListener.
     */
    private boolean isReload = false;

    public HSelector(Context context) {
        this.context = context;
    }

    public int getMinSelectLength() {
        return minSelectLength;
    }

    public void setMinSelectLength(int minSelectLength) {
        this.minSelectLength = minSelectLength;
    }

    public String getMinLimitHint() {
        return minLimitHint;
    }

    public void setMinLimitHint(String minLimitHint) {
        this.minLimitHint = minLimitHint;
    }

    public int getMaxSelectLength() {
        return maxSelectLength;
    }

    public void setMaxSelectLength(int maxSelectLength) {
        this.maxSelectLength = maxSelectLength;
    }

    public String getMaxLimitHint() {
        return maxLimitHint;
    }

    public void setMaxLimitHint(String maxLimitHint) {
        this.maxLimitHint = maxLimitHint;
    }

    /**
     * The minimum is checked when the positive button is pressed.
     */
    public void enableMinLimit(int minSelectLength, String hint) {
        this.minSelectLength = minSelectLength;
        this.minLimitHint = hint;
    }

    /**
     * The maximum is checked on each tap that checks an item.
     */
    public void enableMaxLimit(int maxSelectLength, String hint) {
        this.maxSelectLength = maxSelectLength;
        this.maxLimitHint = hint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public SelectorListener getListener() {
        return listener;
    }

    public void setListener(SelectorListener listener) {
        this.listener = listener;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public SelectorDismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(SelectorDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Each tap reports its index and text to listener, and the tap itself does not dismiss the
     * dialog. A null data array is replaced by an empty one so the builder always gets a list.
     */
    public void showSingleOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("" + this.title);
        if (this.data == null) {
            this.data = new String[0];
        }
        builder.setSingleChoiceItems(this.data, this.defaultIndex, (dialog, which) -> {
            if (this.listener != null) {
                this.listener.onSelectorChanged(tag, dialog, which, data[which]);
            }
        });
        builder.setOnDismissListener((dialog) -> {
            if (this.dismissListener != null) {
                dismissListener.onDismiss(tag, dialog);
            }
        });
        // An exception while showing the dialog is printed instead of being thrown to the caller.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSingleValue() {
        return singleValue;
    }

    /**
     * Reads data, so data must be set first, and empty entries never match. With data
     * {"A","B","C"} and "B", defaultIndex becomes 1; with no match, defaultIndex keeps its old
     * value.
     */
    public void setSingleValue(String originValue) {
        this.singleValue = originValue;
        int pos = 0;
        for (String item : data) {
            if (!TextUtils.isEmpty(item) && item.equals(originValue)) {
                this.defaultIndex = pos;
                break;
            } else {
                pos++;
            }
        }
    }

    public MultiSelectorListener getMultiSelectorListener() {
        return multiSelectorListener;
    }

    public void setMultiSelectorListener(MultiSelectorListener multiSelectorListener) {
        this.multiSelectorListener = multiSelectorListener;
    }

    /**
     * Stores the raw string as singleValue and marks each comma-separated part as checked, adding
     * to entries already in the map. "A,B" marks A and B, a string without a comma is marked
     * whole, and a null or empty string marks nothing.
     */
    public void setMultiData(String multiData) {
        this.singleValue = multiData;
        if (!TextUtils.isEmpty(multiData)) {
            if (multiData.contains(MULTI_SEPARATOR)) {
                String[] valueSet = multiData.split(MULTI_SEPARATOR);
                for (String value : valueSet) {
                    selectValueMap.put(value, true);
                }
            } else {
                Log.w(TAG, "未检测到分隔符," + "直接插值");
                selectValueMap.put(multiData, true);
            }
        } else {
            Log.i(TAG, "多选默认选项为空");
        }
    }

    /**
     * Builds the checked array in the order of data; values missing from the map count as false.
     */
    private boolean[] getStatus() {
        int length = data.length;
        boolean[] currentTmpSelectStatus = new boolean[length];

        for (int i = 0; i < length; i++) {
            boolean currentValue = false;
            String item = data[i];
            if (selectValueMap.containsKey(item)) {
                currentValue = selectValueMap.get(item);
                currentTmpSelectStatus[i] = currentValue;
            } else {
                currentTmpSelectStatus[i] = currentValue;
            }
        }
        return currentTmpSelectStatus;
    }

    public void showMultiOption() {
        // Cleared so that a fresh show starts with dismiss notifications enabled.
        isReload = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("" + this.title);
        if (this.data == null) {
            this.data = new String[0];
        }
        boolean[] status = getStatus();
        Log.i(TAG, "statusValue:" + new Gson().toJson(status));
        builder.setMultiChoiceItems(this.data, status, (dialog, which, isChecked) -> {
            Log.i(TAG, "which:" + which + ",isChecked:" + isChecked);
            // The count comes from the map before this tap is recorded, and one is added when the
            // tap checks an item. With a maximum of 2 and A and B checked, checking C gives 2 + 1
            // = 3, which is over the limit.
            boolean[] statusValues = getStatus();
            Log.i(TAG, "statusValues:" + new Gson().toJson(statusValues));
            int tmpCount = 0;
            for (boolean tmpItem : statusValues) {
                if (tmpItem) {
                    tmpCount++;
                }
            }
            if (isChecked) {
                tmpCount++;
            }
            Log.i(TAG, "selectItemCount:" + tmpCount);
            // On overflow the tap is not recorded, and a new dialog drawn from the map replaces
            // this one, so C shows unchecked. isReload keeps the closing dialog from notifying
            // dismissListener.
            if (maxSelectLength != -1 && tmpCount > maxSelectLength && isChecked) {
                Toast.makeText(context, maxLimitHint, Toast.LENGTH_SHORT).show();
                showMultiOption();
                isReload = true;
                dialog.dismiss();
            } else {
                String item = data[which];
                selectValueMap.put(item, isChecked);
            }
        });

        // Collects the checked values in data order and joins them with commas, dropping the
        // trailing one, so A and C checked give "A,C". Below the minimum, a toast shows and the
        // dialog reopens with the same checks; otherwise singleValue is updated and
        // multiSelectorListener gets both the list and the string.
        builder.setPositiveButton("确定", (dialog, which) -> {

            ArrayList<String> selectValues = new ArrayList<>();
            StringBuilder valueBuilder = new StringBuilder();
            for (String currentItem : this.data) {
                if (selectValueMap.containsKey(currentItem)) {
                    boolean currentSelected = selectValueMap.get(currentItem);
                    if (currentSelected) {
                        selectValues.add(currentItem);
                        valueBuilder.append(currentItem);
                        valueBuilder.append(MULTI_SEPARATOR);
                    }
                }
            }

            int tmpCount = selectValues.size();
            Log.i(TAG, "selectSize:" + tmpCount);
            if (minSelectLength != -1 && tmpCount < minSelectLength) {
                Log.i(TAG, "target minSelectLength Limit:" + tmpCount + "<" + minSelectLength);
                Toast.makeText(context, minLimitHint, Toast.LENGTH_SHORT).show();
                showMultiOption();
            } else {
                this.singleValue = valueBuilder.toString();
                if (this.singleValue.endsWith(MULTI_SEPARATOR)) {
                    this.singleValue = this.singleValue.substring(0, this.singleValue.length() - 1);
                }
                if (this.multiSelectorListener != null) {
                    this.multiSelectorListener.onMultiSelectorChanged(this.tag, dialog, selectValues, this.singleValue);
                }
            }

        });

        // Resets isReload after each dismissal, so only the dialog replaced on overflow is
        // skipped.
        builder.setOnDismissListener((dialog) -> {
            if (this.dismissListener != null && !isReload) {
                dismissListener.onDismiss(tag, dialog);
            }
            isReload = false;
        });

        // Cancel only closes the dialog; taps already stored in selectValueMap stay and appear on
        // the next show.
        builder.setNegativeButton("取消", null);

        builder.show();

    }

    /**
     * The title comes from the field, the negative button only closes the dialog, and dismissal
     * reports tag like the other dialogs.
     */
    public void showConfirm(String postTxt, String negText, String content, DialogInterface.OnClickListener postListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setNegativeButton(negText, null);
        builder.setPositiveButton(postTxt, postListener);
        builder.setMessage(content);
        builder.setOnDismissListener((dialog) -> {
            if (this.dismissListener != null) {
                dismissListener.onDismiss(tag, dialog);
            }
        });
        builder.show();
    }

    public interface SelectorDismissListener {
        void onDismiss(String tag, DialogInterface dialog);
    }

    public interface SelectorListener {
        void onSelectorChanged(String tag, DialogInterface dialog, int which, String selectItem);
    }

    public interface MultiSelectorListener {
        void onMultiSelectorChanged(String tag, DialogInterface dialog, ArrayList<String> selectValues, String multiData);
    }
}
