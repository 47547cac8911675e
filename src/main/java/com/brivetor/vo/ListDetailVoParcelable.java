/*
 * Lets a ListDetailVo, plus an extra opt flag, be passed through an Android Parcel. writeToParcel
 * writes name, code, artist name, artist code, image, flag, hisSort, sort and opt in a fixed
 * sequence. CREATOR rebuilds an instance by handing the Parcel to the protected constructor, which
 * reads the values back in turn.
 */
package com.brivetor.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dr.iptv.msg.vo.ListDetailVo;

public class ListDetailVoParcelable extends ListDetailVo implements Parcelable
{
	/**
	 * Android finds this static field by name when unparcelling; both overridden callbacks
	 * delegate to the helper methods declared before them.
	 */
	public static final Parcelable.Creator<ListDetailVoParcelable> CREATOR = new Parcelable.Creator<ListDetailVoParcelable>()
	{
		public ListDetailVoParcelable fromParcel(Parcel pc)
		{
			return new ListDetailVoParcelable(pc);
		}

		public ListDetailVoParcelable[] newArrayOf(int size)
		{
			return new ListDetailVoParcelable[size];
		}

		@Override
		public ListDetailVoParcelable createFromParcel(Parcel source) {
			return this.fromParcel(source);
		}

		@Override
		public ListDetailVoParcelable[] newArray(int size) {
			return this.newArrayOf(size);
		}
	};
	
	private boolean opt;
	
	public boolean isOpt() 
	{
		return opt;
	}

	public void setOpt(boolean opt) 
	{
		this.opt = opt;
	}

	/**
	 * The eight inherited values are read in exactly the sequence writeToParcel writes them, so
	 * reordering either method shifts every later value.
	 */
	protected ListDetailVoParcelable(Parcel in)
	{
		this.setName(in.readString());
		this.setCode(in.readString());
		this.setArtistName(in.readString());
		this.setArtistCode(in.readString());
		this.setImage(in.readString());
		this.setFlag(in.readInt());
		this.setHisSort(in.readInt());
		this.setSort(in.readInt());
		this.opt = in.readInt() != 0;
	}

	@Override
	public int describeContents()
	{
		// Zero, as no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.getName());
		dest.writeString(this.getCode());		
		dest.writeString(this.getArtistName());
		dest.writeString(this.getArtistCode());		
		dest.writeString(this.getImage());
		dest.writeInt(this.getFlag());
		dest.writeInt(this.getHisSort());
		dest.writeInt(this.getSort());		
		dest.writeByte((byte)(this.opt ? 1 : 0));		
	}
}
