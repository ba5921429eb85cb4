/*
 * Holds one price record for an article, either with only its keys (article, price list, address,
 * position) or with all stored fields, and exposes them through getters. Its scale prices load
 * lazily. The first call to getVKPreiseStaffel queries cPreisStaffel and picks the general or the
 * address-specific query by the address number. It then caches the rows, so later calls reuse the
 * list until setVKPreiseStaffel replaces it.
 */
package de.torrono.adressen._Artikel;

import TorreMex.ContentProvider.cPreisStaffel;

import android.content.Context;
import android.database.Cursor;

import de.torrono.adressen.Uses;

import java.util.ArrayList;
import java.util.List;

public class ObjPreise
{
	private String mArtikelNr;
	private String mPreislst;
	private String mAdressnr;
	private String mPosnr;
	private String mMaterial;
	private String mRabatt;
	private String mVonDatum;
	private String mBisDatum;
	private String mRabstaffel;
	private String mArt;
	private String mIsowaehr;
	private String mKZBrutto;
	private String mAendbed;
	private String mAenddatum;
	private String mSyncdatum;
	private String mBezeichnung;
	private String mRabstaffelName;
	
	/**
	 * Null means not loaded yet; getVKPreiseStaffel fills it on first use, and an empty list
	 * counts as loaded.
	 */
	private List<ObjPreisStaffel> VKPreiseStaffel = null;
	
	public String getSyncDatum()
	{
		return mSyncdatum;
	}
	
	public String getRabattstaffelname()
	{
		return mRabstaffelName;
	}
	public String getAendbed()
	{
		return mAendbed;
	}
	public String getmAenddatum()
	{
		return mAenddatum;
	}
	public String getArtikelNr()
	{
		return mArtikelNr;
	}
	public String getBezeichnung()
	{
		return mBezeichnung;
	}
	public String getPreislst()
	{
		return mPreislst;
	}
	public String getAdressnr()
	{
		return mAdressnr;
	}
	public String getPosnr()
	{
		return mPosnr;
	}
	/**
	 * Returns the stored material value passed through Uses.StringToDecimalToString; getDBMaterial
	 * returns it untouched.
	 */
	public String getMaterial()
	{
		return Uses.StringToDecimalToString(mMaterial);
	}
	public String getDBMaterial()
	{
		return mMaterial;
	}
	public String getRabatt()
	{
		return mRabatt;
	}
	public String getVonDatum()
	{
		return mVonDatum;
	}
	public String getBisDatum()
	{
		return mBisDatum;
	}
	public String getRabstaffel()
	{
		return mRabstaffel;
	}
	public String getArt()
	{
		return mArt;
	}
	/**
	 * Maps the price type codes I, A and G to German labels and returns any other code unchanged.
	 * mArt must be non-null, which the four-argument constructor does not set.
	 */
	public String getArtText()
	{
		if (mArt.equals("I")) return "Immer g" + "\u00FC" + "ltig";
		if (mArt.equals("A")) return "Aktionspreis";
		if (mArt.equals("G")) return "G" + "\u00FC" + "ltig ab";
		return mArt;
	}
	public String getIsowaehr()
	{
		return mIsowaehr;
	}
	public String getBrutto()
	{
		return mKZBrutto;
	}

	
	/**
	 * Sets only the key fields; all others stay null, including the scale list, so that list is
	 * loaded on demand.
	 */
	public ObjPreise(String mArtikelNr, String mPreislist, String mAdressnr, String mPosnr)
	{
		this.mArtikelNr = mArtikelNr;
		this.mPreislst = mPreislist;
		this.mAdressnr = mAdressnr;
		this.mPosnr = mPosnr;
	}
	
    /**
     * A null VKPreiseStaffel argument makes the first getVKPreiseStaffel call read from the
     * database; a non-null list is used as given.
     */
    public ObjPreise(String mArtikelNr, String mBezeichnung, String mPreislist, String mAdressnr, String mPosnr 
    		, String mMaterial, String mRabatt, String mVonDatum, String mBisDatum, String mRabstaffel, String mArt
    		, String mIsowaehr, String mKZBrutto, String mAendbed, String mAenddatum, String mRabstaffelName, List<ObjPreisStaffel> VKPreiseStaffel, String mSyncdatum )
    {
		this.mArtikelNr = mArtikelNr;
		this.mBezeichnung = mBezeichnung;
		this.mPreislst = mPreislist;
		this.mAdressnr = mAdressnr;
		this.mPosnr = mPosnr;
		this.mMaterial = mMaterial;
		this.mRabatt = mRabatt;
		this.mVonDatum = mVonDatum;
		this.mBisDatum = mBisDatum;
		this.mRabstaffel = mRabstaffel;
		this.mArt = mArt;
		this.mIsowaehr = mIsowaehr;
		this.mKZBrutto = mKZBrutto;
		this.mAendbed = mAendbed;
		this.mAenddatum = mAenddatum;
		this.mSyncdatum = mSyncdatum;
		this.mRabstaffelName = mRabstaffelName;
		this.VKPreiseStaffel = VKPreiseStaffel;
    }
	
	/**
	 * The context is only used on the first call, while the list is still null.
	 */
	public List<ObjPreisStaffel> getVKPreiseStaffel(Context context)
	{
    	if(VKPreiseStaffel == null)
    	{
        	VKPreiseStaffel = new ArrayList<ObjPreisStaffel>();
        	Cursor cursor = null;
        	
    		try 
    		{
    			cPreisStaffel readerVKPreisStaffel = new cPreisStaffel(context);
    			// Address number "0" selects the general scale of the price list; any other value
    			// selects the scale bound to that address, keyed by address instead of price list.
    			// getAdressnr must be non-null here.
    			if (getAdressnr().equals("0"))
    			{
    				cursor = readerVKPreisStaffel.readVKPreisStaffel(getArtikelNr(), getPreislst(), getPosnr());
    			}
    			else
    			{
     				cursor = readerVKPreisStaffel.readDebitorKreditorArtikelPreisStaffel(getArtikelNr(), getAdressnr(), getPosnr());
    			}
    				
    			// The header row labelled Menge and Preis is added only when the query returns
    			// rows. So n rows give n + 1 entries, and no rows give an empty list that is still
    			// cached.
    			if (cursor.moveToFirst())
    			{
        			VKPreiseStaffel.add(new ObjPreisStaffel("", "", "", "", "Menge", "Preis", ""));
      			  do
    			   {
    				  String Artikelnr = cursor.getString(cursor.getColumnIndexOrThrow("Artikelnr"));
    			      String Adressnr = cursor.getString(cursor.getColumnIndexOrThrow("Adressnr"));
    			      String Peislst = cursor.getString(cursor.getColumnIndexOrThrow("Peislst"));
    			      String Posnr = cursor.getString(cursor.getColumnIndexOrThrow("Posnr"));
    			      String Menge = cursor.getString(cursor.getColumnIndexOrThrow("Menge"));
    			      String Preis = cursor.getString(cursor.getColumnIndexOrThrow("Preis"));
    			      String SyncDatum = cursor.getString(cursor.getColumnIndexOrThrow("Syncdatum"));

    			      VKPreiseStaffel.add(new ObjPreisStaffel(Artikelnr, Adressnr, Peislst, Posnr, Menge, Preis, SyncDatum));
    			      
    			   } while (cursor.moveToNext());
    			}
    		}
    		finally 
    		{
    			// Closing in finally releases the cursor even when a column lookup throws.
    			cursor.close();
    		}
    	}
    	
		return VKPreiseStaffel;
	}
	
	/**
	 * Passing null makes the next getVKPreiseStaffel call query the database again.
	 */
	public void setVKPreiseStaffel(List<ObjPreisStaffel> VKPreiseStaffel)
	{
		this.VKPreiseStaffel = VKPreiseStaffel;
	}
}
