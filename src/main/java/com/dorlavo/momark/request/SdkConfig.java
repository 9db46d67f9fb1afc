/*
 * Holds process-wide SDK state as a lazily built singleton whose public fields (state, the loading
 * flag, session ad info, upload error info and the image bundle) callers read and write directly.
 * clone makes a copy whose member objects are each cloned in turn, so replacing or changing the
 * copy's holders leaves the singleton's own holder objects in place; each member's clone decides
 * how deep that copy goes.
 */
package com.dorlavo.momark.request;

import com.dorlavo.momark.model.AdInfo;
import com.dorlavo.momark.model.BaseModel;
import com.dorlavo.momark.model.ErrorInfo;
import com.dorlavo.momark.model.ResponseHolder;
import com.dorlavo.momark.model.StateHolder;

import java.util.ArrayList;

public class SdkConfig
  implements Cloneable
{
  private static volatile SdkConfig instance = null;
  private BaseModel cache;
  public StateHolder state;
  public boolean loading;
  private ResponseHolder store;
  public ImageBundle sdkInfo;
  public AdInfo session;
  public ErrorInfo upload;
  private CloneHelper cloneHelper;

  private SdkConfig()
  {
    this.store = new ResponseHolder();
    this.state = new StateHolder();
    this.session = new AdInfo();
    this.cache = new BaseModel();
    this.upload = new ErrorInfo();
    this.sdkInfo = new ImageBundle();
    this.cloneHelper = new CloneHelper();
    new ArrayList();
  }

  /**
   * Double-checked lazy singleton; the field is volatile, so no thread sees it half built.
   */
  public static SdkConfig getInstance()
  {
    if (instance == null)
      synchronized (SdkConfig.class)
      {
        if (instance == null)
          instance = new SdkConfig();
      }
    return instance;
  }

  @Override
  public Object clone()
  {
    SdkConfig copy = null;
    try
    {
      // copy starts as a field-by-field copy that shares every reference; the lines below replace
      // each reference with a clone, while the primitive loading flag is copied as it is.
      copy = (SdkConfig)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    copy.store = ((ResponseHolder)this.store.clone());
    copy.state = ((StateHolder)this.state.clone());
    copy.session = ((AdInfo)this.session.clone());
    copy.cache = ((BaseModel)this.cache.clone());
    copy.upload = ((ErrorInfo)this.upload.clone());
    copy.sdkInfo = ((ImageBundle)this.sdkInfo.clone());
    copy.cloneHelper = ((CloneHelper)this.cloneHelper.clone());
    return copy;
  }
}
