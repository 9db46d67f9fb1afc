/*
 * Bundles the bitmaps and views for one piece of displayed content: background, icon and
 * thumbnail, each as a Bitmap with a matching ImageView, plus a GifView and a list of items. The
 * accessors only store and return references.
 */
package com.dorlavo.momark.request;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.momark.view.view.GifView;

import java.util.List;
import java.util.Map;

public final class ImageBundle
  implements Cloneable
{
  private ImageView backgroundView;
  private GifView gifView;
  private ImageView iconView;
  private Bitmap thumb;
  private Bitmap backgroundBitmap;
  private Bitmap icon;
  /**
   * Raw List with no element type, kept as the caller passed it.
   */
  private List items;
  private ImageView thumbView;

  public final Bitmap getBackgroundBitmap()
  {
    return this.backgroundBitmap;
  }

  public final ImageView getBackgroundView()
  {
    return this.backgroundView;
  }

  public final void attachTitle(TextView textView)
  {
  }

  public final void setBackgroundBitmap(Bitmap bitmap)
  {
    this.backgroundBitmap = bitmap;
  }

  public final void setBackgroundView(ImageView imageView)
  {
    this.backgroundView = imageView;
  }

  public final void setGifView(GifView gifView)
  {
    this.gifView = gifView;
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

  public final ImageView getIconView()
  {
    return this.iconView;
  }

  public final void setIcon(Bitmap bitmap)
  {
    this.icon = bitmap;
  }

  public final void setIconView(ImageView imageView)
  {
    this.iconView = imageView;
  }

  public final void attachCaption(TextView textView)
  {
  }

  public final GifView getGifView()
  {
    return this.gifView;
  }

  public final List getItems()
  {
    return this.items;
  }

  @Override
  public final Object clone()
  {
    ImageBundle copy;
    try
    {
      // The copy is shallow, so it shares the same bitmaps, views and list with the original, and
      // recycling a bitmap or changing the list affects both; null is returned only if cloning is
      // refused, which Cloneable rules out here.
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
