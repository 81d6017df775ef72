package com.zenratec.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * This class ArrayAdapter allow to manage an array,
 * It also permit to manage some section
 * @param <Element> type of each element in the array
 */
public abstract class ArrayAdapter<Element> extends BaseAdapter implements SectionIndexer {

    /** The resource layout id */
    protected int layout;

    /** The resource layout id of section header */
    protected int layoutSectionHeader;

    /** The list of element */
    protected List<Element> mArray;

    /** The context of the adapter */
    protected Context mContext;

    /** The resource layout id of each drop down element */
    protected int mDropDownResource;

    /** The layout inflater */
    protected LayoutInflater mInflater;

    /** The array position of category and count of them */
    protected CountPosition[] mCountArray;

    /**
     * Defaults to one view type; the five-argument constructor raises it to 2 when multiple
     * headers are enabled, and getItemViewType returns 0 or 1, so type 1 needs a count of 2.
     */
    protected int mCountViewType = 1;
    /**
     * True when no sections are set; isEnabled and areAllItemsEnabled then treat every row as
     * enabled without reading mCountArray.
     */
    protected boolean areAllEnabled;

    public ArrayAdapter(Context context, int layout, List<Element> array) {
        // Passes -1 as the section header layout, so inflateDefaultSectionHeaderView must not be
        // called on an adapter built this way.
        this(context, layout, -1, array, false);
    }

    /**
     * @param context
     *            The context where the View associated with this Adapter is running
     * @param layout
     *            Pass in the resource ID containing the initial LinearLayout XML of a drop down list item
     * @param layoutSectionHeader This header is display before elements in section.
     * @param array
     *            The {@link List} of {@link Element} represented by this Adapter
     * @param enableMultipleHeader flag
     */
    public ArrayAdapter(Context context, int layout, int layoutSectionHeader, List<Element> array, boolean enableMultipleHeader) {
        this.layout = layout;
        mContext = context;
        mArray = array;
        this.areAllEnabled = true;
        this.layoutSectionHeader = layoutSectionHeader;
        // The inflater is fetched once from the constructor's context; a later setContext does not
        // replace it.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (enableMultipleHeader) {
            // if there is multiple header we need to create
            // the adapter with two view type one for header
            // another for element.
            setCountViewType(2);
        }
    }

    /** @return the list of {@link Element} */
    public List<Element> getArray() {
        return mArray;
    }

    /**
     * @param countArray the list of {@link CountPosition}, each giving the name, the start and end
     * positions of a category and whether it has a header.
     */
    public void setCountPosition(List<CountPosition> countArray) {
        if (countArray == null) {
            mCountArray = null;
            this.areAllEnabled = true;
        }
        else {
            // Copies the list into an array, so later changes to the caller's list are not seen.
            // Sections are expected in ascending order of end, because getSectionForPosition
            // returns the first section whose end reaches the position.
            mCountArray = countArray.toArray(new CountPosition[countArray.size()]);
            // Once sections exist, header rows can be disabled, so the all-enabled shortcut is
            // turned off.
            this.areAllEnabled = false;
        }
    }
    
    public void setCountPosition(CountPosition[] array) {
        mCountArray = array;
        // A null array resets the adapter to the no-section state, matching the list overload.
        this.areAllEnabled = (mCountArray == null) ? true : false;
    }

    /**
     * Adapter implementation To know if that items are all enabled
     * @see android.widget.ListAdapter#areAllItemsEnabled()
     */
    @Override
    public boolean areAllItemsEnabled() {
        return areAllEnabled;
    }

    /**
     * Update the context of the adapter
     * 
     * @param context
     *            The context
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Adapter implementation to know if an item is enabled
     * @see android.widget.ListAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // Without sections every row is enabled and no section lookup is made.
        if (areAllEnabled) return areAllEnabled;
        int section = getSectionForPosition(position);

        // A position past the last section's end belongs to no section and stays enabled.
        if (section == -1) return true;
        CountPosition countPosition = mCountArray[section];
        // Only the first row of a section that has a header is disabled; for example, a section
        // with start 3 and hasHeader true disables position 3 only.
        return (countPosition.hasHeader && getPositionForSection(section) == position) ? false : true;
    }

    //--------------------------- section header -----------------------------

    /**
     * Get the position for a section with index section.
     * @param section the index of section
     * @return the position of the section or -1 if there is no count defined
     */
    @Override
    public int getPositionForSection(int section) {
        if (mCountArray == null) return -1;
        // No bounds check: section must be a valid index into mCountArray.
        return mCountArray[section].start;
    }

    /**
     * Get the index section for a specific given position of the list
     * @param position position of the list item
     * @return the index section for this position or -1 if there no count defined
     */
    @Override
    public int getSectionForPosition(int position) {
        if (mCountArray == null) return -1;
        // Linear scan in array order; with sections ending at 4 and 9, position 7 maps to index 1
        // and position 12 maps to -1.
        for (int i = 0; i < mCountArray.length; i++)
            if (mCountArray[i].end >= position) return i;

        return -1;
    }

    /**
     * @return the list of section, i.e an array of {@link CountPosition}.<br>
     * Adapter implementation
     */
    @Override
    public Object[] getSections() {
        // Returns the internal array itself, not a copy; its toString gives each section name for
        // a fast-scroll indexer.
        return mCountArray;
    }

    /**
     * Set the resource layout id for each drop down view items
     * 
     * @param resourceId
     *            The resource layout id
     */
    public void setDropDownViewResource(int resourceId) {
        mDropDownResource = resourceId;
    }

    /**
     * @param position
     *            position of the item
     * @param convertView
     *            convertView
     * @param parent
     *            parent Group
     * @return The drop down view for the item at a specific position <br>
     * Adapter implementation
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setupView(position, convertView, parent, true);
    }

    /**
     * Get the view at a specific position of the list
     * 
     * @param position
     *            Position of the element in the list
     * @param convertView
     *            Convert view for the position
     * @param parent
     *            The parent ViewGroup container for the view
     * @return The view corresponding to the position
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setupView(position, convertView, parent, false);
    }

    /**
     * Get the view for the position, reusing the recycled view when available, and set its content
     * @param position position of the element in the array
     * @param recycled containing all the components for the ItemView
     * @param parent parent of the view for not dropDownView
     * @param dropDownView   true if it is a drop down, false if not
     * @return the new view
     */
    protected View setupView(int position, View recycled, ViewGroup parent, boolean dropDownView) {
        Element item = getItem(position);
        boolean isEnabled = isEnabled(position);
        // The row's enabled state is computed once and passed to both binding steps, so header and
        // item views are chosen consistently.
        View convertView = getConvertView(position, item, recycled, parent, isEnabled, dropDownView);
        setContentToView(position, item, convertView, isEnabled, dropDownView);
        return convertView;
    }

    /**
     * Return the converted view which will be return in getView. If convertView is null, create a new view. 
     * @param position position of element on the list.
     * @param item the element of the array
     * @param convertView converted View
     * @param parent parent view
     * @param isEnabled if item is enable or disable
     * @param dropDownView drop down view or not
     * @return the converted view
     */
    protected View getConvertView(int position, Element item, View convertView, ViewGroup parent, boolean isEnabled, boolean dropDownView) {
        // A recycled view is returned as is; bindView runs only when there is nothing to reuse.
        // The list must recycle a view of the same type, which relies on getItemViewType and
        // getViewTypeCount agreeing.
        return ((convertView == null) ? bindView(position, item, parent, isEnabled, dropDownView) : convertView);
    }

    /** Adapter implementation
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // Disabled rows are the section headers and use view type 1; enabled rows use type 0.
        return (isEnabled(position)) ? 0 : 1;
    }

    /** Adapter implementation
     * To get count of view type that we want
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        return mCountViewType;
    }

    /**
     * Set the count view type for this adapter <br>
     * @param count count of view type
     */
    public void setCountViewType(int count) {
        mCountViewType = count;
    }

    /**
     * Inflate a default view for the item
     * @param parent
     *            parent View
     * @return A view inflated for the items of the array
     */
    protected View inflateDefaultView(ViewGroup parent) {
        // Inflates with no parent, so the layout parameters of the root element are not applied
        // from the parent.
        return View.inflate(mContext, layout, null);
    }

    /**
     * Inflate the View of the header in section
     * @param parent ViewGroup group
     * @return a view for header in section
     */
    protected View inflateDefaultSectionHeaderView(ViewGroup parent) {
        return View.inflate(mContext, layoutSectionHeader, null);
    }

    /**
     * Inflate a default view for the item of the drop down list
     * @param parent The parent ViewGroup view of the view inflated
     * @return A view inflated for the items of the drop down list of the array
     */
    protected View inflateDefaultDropDownView(ViewGroup parent) {
        // Unlike the item views, drop-down views are inflated against the parent without attaching
        // them to it.
        return mInflater.inflate(mDropDownResource, parent, false);
    }

    /**
     * Bind Element and position to the view to set value to this view before setting.
     * This function is call before the function setContentToView.
     * @param position position of the element in the array
     * @param item The item for the position
     * @param parent Parent ViewGroup which have to contain this View. But this param can be null when you set a dropDown View.
     * @param isEnable check if the item is enable or not
     * @param isDropDown check if this view is DropDown or not
     * @return  The view to generate
     */
    abstract protected View bindView(int position, Element item, ViewGroup parent, boolean isEnable, boolean isDropDown);

    /**
     * Set Element and position to the view with value in the element
     * @param position position of the element in the array
     * @param item The item for the position
     * @param convertView the object view to set the element
     * @param isEnable check if the item is enable or not
     * @param isDropDown check if this view is DropDown or not
     */
    abstract protected void setContentToView(int position, Element item, View convertView, boolean isEnable, boolean isDropDown);

    /**
     * Set the array with a specific Array list, notify the data was changed
     * @param array
     *            The new array list that we want to set
     */
    public void setList(List<Element> array) {
        this.mArray = array;
        notifyDataSetChanged();
    }

    /**
     * @deprecated  Use {@link ArrayAdapter#setList(List)} instead<br>
     * Set the array with a specific Array list, notify the data was changed
     * @param list The new array list that we want to set
     */
    @Deprecated
    public void setArrayList(ArrayList<Element> list) {
        this.mArray = list;
        notifyDataSetChanged();
    }

    /**
     * Set the array with an array of Elements
     * @param array The new array that we want to set
     */
    public void setArray(Element[] array) {
    	if(array!=null){
    		// Arrays.asList gives a fixed-size list backed by the array, so removeItem will throw
    		// on a list set this way. A null array is ignored and leaves the current list
    		// unchanged.
    		mArray = Arrays.asList(array);
    		notifyDataSetChanged();
    	}
    }

    //--------------------------- BaseAdapter implementation -----------------------------

    /**
     * Adapter implementation
     * Get the count of element in the array
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list is shown as an empty adapter.
        if (mArray == null) return 0;
        else return mArray.size();
    }

    /**
     * @param pos
     *            position of the item
     * @return the item asked, on the array at the position specified <br>
     * Adapter implementation
     */
    @Override
    public Element getItem(int pos) {
        if (mArray == null) return null;
        else return mArray.get(pos);
    }

    /**
     * Remove item at specific index from the list
     * @param index Index of the item that we want to remove from the list
     * @return  return the item removed
     */
    public Element removeItem(int index) {
        if (mArray == null) return null;
        // Sections are not shifted, so after a removal the start and end values in mCountArray may
        // no longer match the rows.
        Element element = mArray.remove(index);
        notifyDataSetChanged();
        return element;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across changes to the list.
        return position;
    }

    /** 
     * Release the context held by the adapter.  
     */
    public void clear() {
        // Only the context reference is dropped; the inflater and list are kept.
        mContext = null;
    }
    
    /**
     * Static function to convert int[] to Integer[]
     * @param arrayToConvert the array to convert
     * @return the converted array
     */
    public static Integer[] convertIntArrayToObject(int[] arrayToConvert) {
        Integer[] result = new Integer[arrayToConvert.length];
        for (int i = 0; i < arrayToConvert.length; i++) {
            result[i] = arrayToConvert[i];
        }
        return result;
    }
}
