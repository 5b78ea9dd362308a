/*
 * Merges several child adapters into one flat list, putting a title header row before each child's
 * items. Sections are keyed by title in insertion order, and HeaderAdapter keeps the titles in
 * that same order, so a section's index doubles as its header's position. Every lookup walks the
 * sections, subtracting each one's item count plus one for its header, until the position falls
 * inside a section. View types are 0 for headers, with each child's own types shifted past those
 * of earlier sections.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

 /**
  * The insertion order of the LinkedHashMap defines section order, which every position walk
  * depends on.
  */
 public final Map<String,Adapter> sections = new LinkedHashMap<>();
 public final HeaderAdapter headers;
 /**
  * Header rows use type 0; child types start at 1.
  */
 public final static int TYPE_SECTION_HEADER = 0;

 public SeparatedListAdapter(Context context, int titleLayoutID)
 {
     this.headers = new HeaderAdapter(context);
 }

 public int getSectionCount() {
     return sections.size();
 }

 public void clear() {
     sections.clear();
     headers.clear();
 }

 /**
  * Headers and sections are added together so that header index n stays the title of the n-th
  * section.
  */
 public void addSection(String section, Adapter adapter)
 {
     headers.add(section);
     sections.put(section, adapter);
 }

 public Object getItem(int position)
 {
     // Example with section A of 2 items then B of 3: position 0 is "A", positions 1 and 2 are A's
     // items 0 and 1, position 3 is "B", and position 4 is B's item 0. A position past the end
     // returns null.
     for (Object section : this.sections.keySet())
     {
         Adapter adapter = sections.get(section);
         int size = adapter.getCount() + 1;

         if (position == 0) {
             return section;
         }

         if (position < size) return adapter.getItem(position - 1);

         position -= size;
     }
     return null;
 }

 @Override
 public int getCount()
 {
     // Each section counts its items plus its header, e.g. 2+1 and 3+1 give 7 rows.
     int total = 0;
     for (Adapter adapter : this.sections.values())
         total += adapter.getCount() + 1;
     return total;
 }

 @Override
 public int getViewTypeCount()
 {
     // One type for headers plus each child's type count, so distinct child layouts never share a
     // type number.
     int total = 1;
     for (Adapter adapter : this.sections.values())
         total += adapter.getViewTypeCount();
     return total;
 }

 @Override
 public int getItemViewType(int position)
 {
     // Example: if A has 1 view type and B has 2, A's rows get type 1 and B's rows get 2 or 3,
     // since the offset grows by each earlier child's type count.
     int type = 1;
     for (Object section : this.sections.keySet())
     {
         Adapter adapter = sections.get(section);
         int size = adapter.getCount() + 1;

         if (position == 0)
             return TYPE_SECTION_HEADER;
         if (position < size)
             return type + adapter.getItemViewType(position - 1);

         position -= size;
         type += adapter.getViewTypeCount();
     }
     return -1;
 }

 public boolean areAllItemsSelectable()
 {
     return false;
 }

 @Override
 public boolean isEnabled(int position)
 {
     // Header rows are not clickable.
     return (getItemViewType(position) != TYPE_SECTION_HEADER);
 }

 @Override
 public boolean isEmpty() {
     return getCount() == 0;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent)
 {
     int sectionnum = 0;
     for (Object section : this.sections.keySet())
     {
         Adapter adapter = sections.get(section);

         int size = adapter.getCount() + 1;

         if (position == 0) {
             // convertView is handed straight through because ListView only recycles views of
             // matching type, so a header never receives a child's row.
             return headers.getView(sectionnum, convertView, parent);
         }
         if (position < size) {
            return adapter.getView(position - 1, convertView, parent);
         }
         position -= size;
         sectionnum++;
     }
     return null;
 }

 @Override
 public long getItemId(int position)
 {
     // The id is just the flat position and changes whenever rows are added before it.
     return position;
 }

 public int getItemSectionId(int position) {
     // Returns the index of the section a position falls in, counting its header as inside it.
     // With A of 2 and B of 3, positions 0 to 2 give 0 and 3 to 6 give 1; past the end gives -1.
     int sectionnum = 0;
     for (Object section : this.sections.keySet())
     {
         Adapter adapter = sections.get(section);
         int size = adapter.getCount() + 1;

         if (position != 0 && position >= size) {
         	position -= size;
         	sectionnum++;
         } else {
        	 return sectionnum;
         }
     }
     return -1;
 }

 // Position within the item's section; -1 for a section header
 public int getItemSectionPosition(int position) {
     // With A of 2 and B of 3, position 4 gives 0 and position 3 gives -1. A position past the end
     // also returns -1, so -1 alone does not prove a header.
     for (Object section : this.sections.keySet())
     {
         Adapter adapter = sections.get(section);
         int size = adapter.getCount() + 1;

         if (position != 0 && position >= size) {
         	position -= size;
         } else {
        	 return position - 1;
         }
     }
     return -1;
 }
}
