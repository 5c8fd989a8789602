/*
 * Contract for a meeting recording list. It covers loading records and routing item clicks, view
 * clicks and activity results. It also keeps a document selection that is toggled one item at a
 * time, read through getSelectedFiles and emptied by clearSelection.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.util.ArrayList;

public abstract interface RecordListPresenter
{
  public abstract void loadRecords();

  public abstract void handleItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong);

  public abstract void parseArguments(Intent paramIntent);

  public abstract void handleClick(View paramView);

  public abstract void setSelectMode(boolean type);


    public abstract void toggleFile(DocumentInfo doc);

  /**
   * The implementation reads the first argument as the request code and the second as the result
   * code.
   */
  public abstract void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent);

  public abstract boolean isSelectMode();

    public abstract ArrayList<DocumentInfo> getSelectedFiles();

    public abstract void clearSelection();
}
