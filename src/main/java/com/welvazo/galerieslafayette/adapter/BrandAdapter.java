/*
 * Backs an alphabetical, filterable brand list with letter headers and a fast-scroll index. The
 * constructor, refill and each non-empty filter result rebuild the same state in order: a
 * deduplicated brand list, an order array that maps each display position to an index in that list
 * with a header flag per position, and section letters mapped to their first display positions.
 * getView, getBrandSelected and getPositionForSection all read through that mapping, so display
 * positions differ from list indices. The filter searches a snapshot of the unfiltered list and
 * swaps its result in as the live list.
 */
package com.welvazo.galerieslafayette.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvazo.galerieslafayette.R;
import com.welvazo.galerieslafayette.model.Brand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BrandAdapter extends ArrayAdapter<Brand> implements SectionIndexer,
		Filterable{
	

	/**
	 * Live list read by getCount and getItem. The superclass is built without data, so its own
	 * storage stays empty and these overrides supply every row. A filter result replaces it.
	 */
	private List<Brand> mBrands;
	/**
	 * alphaIndexer maps an uppercase section letter to its first display position; index maps each
	 * sort key in order back to that brand's position in mBrands.
	 */
	private HashMap<String, Integer> alphaIndexer,index;
	/**
	 * sections holds the sorted letters handed to the fast scroller; order holds the sorted keys,
	 * so order[p] names the brand shown at display position p.
	 */
	private String[] sections, order;
	/**
	 * Indexed by display position: true where a row starts a new first character and shows a
	 * header.
	 */
	private boolean[] separatorAtIndex;
	/**
	 * Unfiltered snapshot that the filter searches; null until the first filtering after
	 * construction or refill.
	 */
	private ArrayList<Brand> mOriginalValues;
	private LayoutInflater mInflater;
	private Typeface boldCondensed;
	private BrandsFilter mFilter;
	/**
	 * Guards the creation and copying of the snapshot inside performFiltering.
	 */
	private final Object mLock = new Object();
	private Context context;
	
	
	static class ViewHolder {
	      TextView name;
	      TextView separator;
	}
	
	/**
	 * The resource id goes only to the superclass; rows come from brand_row in getView. The list
	 * is indexed here, but observers are not notified as refill does.
	 */
	public BrandAdapter(Context context, int textViewResourceId, List<Brand> listBrands){
		super(context, textViewResourceId);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		boldCondensed = Typeface.createFromAsset(context.getAssets(),"Roboto-BoldCondensed.ttf");
		reloadListBrand(listBrands);
	}
	/**
	 * arrangeAlphabetically must run before updateSectionList, which reads order through
	 * getPositionSection, and both need the list that addBrands builds.
	 */
	public  void reloadListBrand(final List<Brand> brands){
		addBrands(brands);
		arrangeAlphabetically();
		updateSectionList(0);
		
		
	}
	private void addBrands(List<Brand> brands){
			// Duplicates are dropped as Brand's equals and hashCode judge them, and the list takes
			// the set's iteration order, which only the order array later sorts.
			Set<Brand> set = new HashSet<Brand>(brands);
			
			
			mBrands = new ArrayList<Brand>();
			mBrands.addAll(set);
	}
	
	private void updateSectionList(int sectionIndex){

		alphaIndexer = new HashMap<String, Integer>();
		int size = mBrands.size();
 
		// Walking display positions from last to first lets the smallest position overwrite each
		// letter's entry, so every letter ends mapped to its first row; with sorted titles Adidas,
		// Asics, Nike, A maps to 0 and N to 2.
		for (int x = size-1; x >= 0; x--) {
			Brand s = this.getItem(getPositionSection(x));
			// Takes sectionIndex+1 leading characters, so 0 takes the first letter; each title
			// needs at least that many characters for substring to succeed.
			String ch = s.getTitle().substring(0, sectionIndex+1);
			ch = ch.toUpperCase();
			alphaIndexer.put(ch, x);
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Collections.sort(sectionList, String.CASE_INSENSITIVE_ORDER);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
	}
	private void arrangeAlphabetically(){
		index = new HashMap<String,Integer>();
		int size = this.mBrands.size();
		
		// Each key is the title followed by its index in mBrands, so brands that share a title keep
		// a position each and still sort by title.
		for (int x = size-1; x >= 0; x--) {
			Brand s = mBrands.get(x);
			String ch = s.getTitle() + '\0' + x;
			index.put(ch, x);
		}
		
		Set<String> sectionLetters = index.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// Sorting the keys case-insensitively orders brands by title: mBrands [zara, Adidas, nike]
		// gives keys ending in 0, 1 and 2, sorted Adidas, nike, zara, so display positions 0, 1
		// and 2 map to indices 1, 2 and 0.
		Collections.sort(sectionList, String.CASE_INSENSITIVE_ORDER);
		order = new String[sectionList.size()];
		sectionList.toArray(order); // now array is ordered alphabetically
		
		assignSeparatorPositions(order);
	}
	private void assignSeparatorPositions(String[] sorted)
	{
		// Determine which items require separators displayed based on the
		// first character of each sorted title
		separatorAtIndex = new boolean[sorted.length];
		// Starting from '\0' forces a header at position 0. The test compares the exact character,
		// so titles beginning with a and A, though sorted together, each start a group.
		char currentChar = '\0';
		for (int i = 0; i < sorted.length; i++) {
	    	// Marks ArrayAdapter indices that need to display section
		    // headers/separators.
			    if(sorted[i].charAt(0) != currentChar) {
			    	separatorAtIndex[i] = true;
			    } else {
			    	separatorAtIndex[i] = false;
			    }
			    if(sorted[i].length()>0)
			    	currentChar = sorted[i].charAt(0);
	    	}
	}
	
	

	@Override
    public int getCount() 
    {
        // After filtering this is the size of the filtered result.
        return mBrands.size();
    }
     
    @Override
    public Brand getItem(int position) 
    {
        return mBrands.get(position);
    }
    
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	
		ViewHolder holder;
		
        if (convertView == null) {
			convertView = mInflater.inflate(R.layout.brand_row, parent, false);

			holder = new ViewHolder();
			
			holder.name = (TextView) convertView.findViewById(R.id.text_brand);
			
			holder.separator = (TextView) convertView.findViewById(R.id.separator);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// position is a display position; getPositionSection turns it into the mBrands index so
		// rows appear in sorted order.
		Brand brand = this.getItem(getPositionSection(position));
		// The title is parsed as HTML, so entities and tags in it render as text and styling.
		holder.name.setText(Html.fromHtml(brand.getTitle()));
		holder.name.setTypeface(boldCondensed);
		
		
		// The header shows the title's first character exactly as stored, without changing its
		// case.
		if (separatorAtIndex[position]) {
			holder.separator.setText(brand.getTitle().charAt(0)+"");
			holder.separator.setVisibility(View.VISIBLE);
		} else {
			holder.separator.setVisibility(View.GONE);
		}
		
		return convertView;
    }
	
	  /**
	   * Lets click handlers turn the clicked display position into the brand shown there.
	   */
	  public Brand getBrandSelected(int position){
		  Brand brand = this.getItem(getPositionSection(position)); 
		  return brand;
	  }
	    
	  public int getPositionSection(int position) {
		    // Looks up the sort key at this display position and returns the mBrands index that
		    // arrangeAlphabetically stored for it.
		    return index.get(order[position]);
	    }
		 
		   
	  @Override
	  public int getPositionForSection(int sectionIndex) {
		  // Returns the display position of the first brand in that section, letting the fast
		  // scroller jump to it.
		  return alphaIndexer.get(sections[sectionIndex]);
	  }

	  @Override
	  public int getSectionForPosition(int encodedSectionInfo) {
		  // Every position reports section 0.
		  return 0;
	  }
		 
	  @Override
	  public Object[] getSections() {
		  return sections;
	  }
	  
	  @Override
		public Filter getFilter() {
			// Created lazily once and reused for every later query.
			if (mFilter == null) {
				mFilter = new BrandsFilter();
			}
			return mFilter;
		}

		/**
		 * Resetting mOriginalValues makes the next filtering snapshot the new list instead of
		 * searching the old one; the rebuild then follows the same order as reloadListBrand.
		 */
		public void refill(List<Brand> brands){
			mBrands.clear();
			mOriginalValues = null;
			addBrands(brands);
			arrangeAlphabetically();
			updateSectionList(0);
			notifyDataSetChanged();
		}
		
		private class BrandsFilter extends Filter{

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				
				// The unfiltered list is copied on the first filtering after a fill, and every
				// later query searches that copy.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<Brand>(mBrands);
					}
				}
				// An empty or null query yields a copy of the whole snapshot.
				if(prefix == null || prefix.length()==0){
					synchronized(mLock){
						 ArrayList<Brand> list = new ArrayList<Brand>(mOriginalValues);
		                results.values = list;
		                results.count = list.size();
					}
				}else{
					// Matching is a case-insensitive substring test on the title, so the query
					// "ida" keeps Adidas.
					String prefixString = prefix.toString().toLowerCase();
					
					ArrayList<Brand> values = mOriginalValues;
	                int count = values.size();
	                
	                ArrayList<Brand> newValues = new ArrayList<Brand>(count);
	                
	                for (int i = 0; i < count; i++) {
	                	Brand brand = values.get(i);
	                	String brandName = brand.getTitle().toLowerCase();
	                	
	                	if(brandName.contains(prefixString)){
	                		newValues.add(brand);
	                	}else{
	                		final String[] words = brandName.split(" ");
	                    	final int wordCount = words.length;
	                    	   for (int k = 0; k < wordCount; k++) {
	                    	       if (brandName.contains(prefixString)) {
	                    	    	   newValues.add(brand);
	                    	           break;
	                    	       }
	                    	   }
	                	}
	                }
	                results.values = newValues;
	                results.count = newValues.size();
				}
				
				
				
				return results;
			}

			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {
		        // Replaces the live list with the result on the main thread before indexes are
		        // rebuilt from it.
		        mBrands = (ArrayList<Brand>) results.values;
		        // Indexes are rebuilt only for a non-empty result; an empty one leaves getCount at
		        // 0 and the view is invalidated.
		        if(results.count>0){
		        	arrangeAlphabetically();
		        	updateSectionList(0);
		        	notifyDataSetChanged();
		        }else{
		        	notifyDataSetInvalidated();//belum ada value
		        }
			}
			
		}
}
