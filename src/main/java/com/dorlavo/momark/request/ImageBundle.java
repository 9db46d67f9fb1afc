package com.dorlavo.momark.request;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.momark.view.view.GifView;

import java.util.List;
import java.util.Map;

/**
 * Holds bitmaps, views and a list for one item; the attach methods have empty bodies and store
 * nothing.
 */
public final class ImageBundle
  implements Cloneable
{
  private ImageView image;
  private GifView host;
  private ImageView photoView;
  private Bitmap thumb;
  private Bitmap photo;
  private Bitmap icon;
  private List items;
  private ImageView thumbView;

  public final Bitmap photo()
  {
    return this.photo;
  }

  public final ImageView getImage()
  {
    return this.image;
  }

  public final void attachTitle(TextView textView)
  {
  }

  public final void setPhoto(Bitmap bitmap)
  {
    this.photo = bitmap;
  }

  public final void setImage(ImageView imageView)
  {
    this.image = imageView;
  }

  public final void setHost(GifView gifView)
  {
    this.host = gifView;
  }

  public final void attachMeta(Map map)
  {
  }

  public final void setItems(List list)
  {
    this.items = list;
  }

  public final Bitmap getThumb()
  {
    return this.thumb;
  }

  public final ImageView getThumbView()
  {
    return this.thumbView;
  }

  public final void setThumb(Bitmap bitmap)
  {
    this.thumb = bitmap;
  }

  public final void setThumbView(ImageView imageView)
  {
    this.thumbView = imageView;
  }

  public final Bitmap getIcon()
  {
    return this.icon;
  }

  public final ImageView getPhotoView()
  {
    return this.photoView;
  }

  public final void setIcon(Bitmap bitmap)
  {
    this.icon = bitmap;
  }

  public final void setPhotoView(ImageView imageView)
  {
    this.photoView = imageView;
  }

  public final void attachCaption(TextView textView)
  {
  }

  public final GifView getHost()
  {
    return this.host;
  }

  public final List getItems()
  {
    return this.items;
  }

  /**
   * Shallow copy, so the clone shares the same bitmaps, views and items list as this bundle.
   */
  @Override
  public final Object clone()
  {
    ImageBundle copy;
    try
    {
      copy = (ImageBundle)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
      copy = null;
    }
    return copy;
  }
}
