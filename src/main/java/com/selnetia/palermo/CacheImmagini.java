package com.selnetia.palermo;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * The limits are set through static calls, so they apply process-wide. The pixel cap is an eighth
 * of the heap: 64 MiB gives 8,388,608.
 */
class CacheImmagini {

    CacheImmagini() {
        impostaCacheImmagini();
    }

    /*
        Metodo con cui imposto i limiti della cache delle immagini
     */
    private void impostaCacheImmagini() {
        //memoria massima disponibile, usata per il limite dei pixel in cache
        int maxMemory = (int) Runtime.getRuntime().maxMemory();

        //numero massimo di connessioni di rete
        AjaxCallback.setNetworkLimit(8);
        //quantità di icone che potranno essere presenti in memoria
        BitmapAjaxCallback.setIconCacheLimit(20);
        //numero di immagini che potranno essere presenti in memoria
        BitmapAjaxCallback.setCacheLimit(40);
        //dimensione massima
        BitmapAjaxCallback.setPixelLimit(400*400);
        //dimensione pixel massima
        BitmapAjaxCallback.setMaxPixelLimit(maxMemory/8);
    }
}
