/*
 * Takes the bitmaps loaded for a list of uris and passes each non-null one, under a key made from
 * its uri's string, to two members of the owner. It then hands the result of an owner helper
 * applied to the uri array to the wrapped callback.
 */
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

class BitmapsCallback implements a.a_2 {
 final e owner;
 final List uriList;
 final a.a_2 callback;
 final Uri[] uriArray;

 BitmapsCallback(e owner, List uriList, a.a_2 callback, Uri[] uriArray) {
    this.owner = owner;
    this.uriList = uriList;
    this.callback = callback;
    this.uriArray = uriArray;
 }

 @Override
 public void a(Bitmap... bitmaps) {
    if(bitmaps != null) {
       // Bitmap i is paired with uriList entry i, so uriList must hold at least as many entries as
       // there are bitmaps.
       for(int i = 0; i < bitmaps.length; ++i) {
          if(bitmaps[i] != null) {
             // store each loaded bitmap in both caches under the key of its uri
             Uri uri = (Uri)this.uriList.get(i);
             String key = g.a(uri.toString());
             this.owner.c.a(key, bitmaps[i]);
             this.owner.b.a(key, bitmaps[i]);
          }
       }
    }

    // Runs even when the bitmaps array is null or holds only nulls, so the wrapped callback is
    // called once per delivery.
    this.callback.a(e.access$1600(this.owner, this.uriArray));
 }
}
