/*
 * Background work job that fills the launcher's preview channel with program cards for web pages.
 * doWork reads a user agent from the job input, along with parallel URL and title arrays for the
 * recent and frequent shelves. It finds the channel whose internal provider id is default_preview,
 * or publishes a new one, then clears the preview programs and bulk-inserts one program per shelf
 * entry. Entries come from the recent list, up to three items from each featured shelf in a
 * bundled configuration, and up to three frequent items, skipping any URL authority already used.
 * Each entry's icon is looked up through the injected cache.
 */
package com.norsavex.core.browser.launcherchannel;

import recommendations.IconCache;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.BrowserActivity;
import com.norsavex.core.browser.ConfigFileInstaller;
import com.norsavex.core.browser.R;
import com.norsavex.core.browser.configuration.ShelvesConfiguration;
import com.norsavex.core.browser.util.UrlUtils;

import androidx.tvprovider.media.tv.PreviewChannel;
import androidx.tvprovider.media.tv.PreviewChannelHelper;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ChannelSynchronizer extends Worker
{
	/**
	 * Column order matters: findDefaultChannelId reads index 0 as the channel id and index 2 as
	 * the internal provider id.
	 */
	private static final String[] channelColumns = {"_id", "browsable", "internal_provider_id"};
	private static final String[] shelfKeys = {"recent_shelf_url", "recent_shelf_title", "frequent_shelf_url", "frequent_shelf_title"};
	/**
	 * The field is static, so the shelf configuration is parsed once per process and reused by
	 * later runs of this worker.
	 */
	private static ShelvesConfiguration shelvesConfig;
	/**
	 * Set by the injector called in the constructor; buildShelfEntries uses it to resolve entry
	 * icons.
	 */
	public IconCache repository;
	private Context context;

	public ChannelSynchronizer(@NonNull Context context, @NonNull WorkerParameters params)
	{
		super(context, params);
		this.context = context;
		BaseApp.getAppComponent(context).injectChannelSynchronizer(this);
	}

	private void publishChannels(
			@NonNull Context context,
			final long channelId,
			@NonNull final String userAgent,
			@NonNull final List recentEntries,
			@NonNull final List frequentEntries)
	{
		deletePrograms(context, channelId);

		List<ContentValues> programs = new ArrayList<>();
		List<ShelfEntry> shelfEntries = this.buildShelfEntries(context, userAgent, recentEntries, frequentEntries);
		for (ShelfEntry shelfEntry : shelfEntries)
		{
			Intent intent = new Intent(context, BrowserActivity.class);
			// Each card opens the browser activity with the entry URL as its intent data, and the
			// same URL also serves as the program's internal provider id.
			intent.setData(Uri.parse(shelfEntry.getUrl()));

			PreviewProgram.Builder builder = new PreviewProgram.Builder()
					.setChannelId(channelId)
					.setType(6)
					.setTitle(shelfEntry.getTitle())
					.setInternalProviderId(shelfEntry.getUrl())
					.setIntentUri(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)))
					.setPosterArtUri(shelfEntry.getImageUri());
			programs.add(builder.build().toContentValues());
		}
		insertPrograms(context, programs);
	}

	private List toShelfEntries(
			@NonNull final String[] urls,
			@NonNull final String[] titles)
	{
		List shelfEntries = new ArrayList<>();
		// Pairs URLs and titles by index, so titles must be at least as long as urls; any extra
		// titles are ignored.
		for (int i = 0; i < urls.length; i++)
		{
			shelfEntries.add(new ShelfEntry(urls[i], titles[i]));
		}
		return shelfEntries;
	}

	private void insertPrograms(
			@NonNull Context context,
			@NonNull final List<ContentValues> programs)
	{
		ContentValues[] programsArray = new ContentValues[programs.size()];
		programs.toArray(programsArray);
		context.getContentResolver().bulkInsert(
				TvContractCompat.PreviewPrograms.CONTENT_URI,
				programsArray);
	}

	/**
	 * Returns true if any column of the current row is SQL NULL, so a channel row lacking, for
	 * example, its internal provider id counts as broken.
	 */
	private boolean hasNullValue(@NonNull Cursor cursor)
	{
		for (int i = 0; i < cursor.getColumnCount(); i++)
		{
			if (cursor.getType(i) == Cursor.FIELD_TYPE_NULL)
			{
				return true;
			}
		}
		return false;
	}

	private void deletePrograms(
			@NonNull Context context,
			long channelId)
	{
		(context.getContentResolver()).delete(
				TvContractCompat.PreviewPrograms.CONTENT_URI,
				null,
				null);
	}

	private static Long createDefaultChannel(@NonNull Context context)
	{
		Intent intent = new Intent(context, BrowserActivity.class);
		Resources res = context.getResources();
		Uri logoUri = (new Uri.Builder())
				.scheme("android.resource")
				.authority(res.getResourcePackageName(R.drawable.default_recommendation_channel_logo))
				.appendPath(res.getResourceTypeName(R.drawable.default_recommendation_channel_logo))
				.appendPath(res.getResourceEntryName(R.drawable.default_recommendation_channel_logo))
				.build();
		PreviewChannel channel = (new PreviewChannel.Builder())
				.setInternalProviderId("default_preview")
				.setDisplayName(context.getResources().getString(R.string.label_app_name))
				.setAppLinkIntentUri(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)))
				.setLogo(logoUri)
				.build();
		try
		{
			// Returns the new channel's id. On an I/O failure the error is logged and null is
			// returned, which makes syncChannels skip publishing for this run.
			return (new PreviewChannelHelper(context)).publishChannel(channel);
		}
		catch (IOException e)
		{
			Log.e("quarenex_ChannelSynchronizer", "Could not create default channel", e);
		}
		return null;
	}

	private Long findDefaultChannelId(@NonNull Context context)
	{
		try (
				Cursor cursor = context.getContentResolver().query(
						TvContractCompat.Channels.CONTENT_URI,
						channelColumns, null, null, null))
		{
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					// A channel with missing values is removed and a new one gets created
					if (this.hasNullValue(cursor))
					{
						// Deleting the broken channel and returning null makes syncChannels
						// publish a fresh one; rows after it are not examined.
						new PreviewChannelHelper(context).deletePreviewChannel(cursor.getLong(0));
						return null;
					}
					// Returns the id of the first well-formed row tagged default_preview. If no
					// row matches, or the query yields no cursor, the result is null.
					if (cursor.getString(2).equals("default_preview"))
					{
						return cursor.getLong(0);
					}
				}
			}
		}
		return null;
	}

	private List buildShelfEntries(@NonNull Context context, @NonNull String userAgent, @NonNull List recentEntries, @NonNull List frequentEntries)
	{
		List shelfEntries = new ArrayList<>();
		Set loadedAuthorities = new HashSet<>();

		// add recent shelf
		for (ShelfEntry entry : (List<ShelfEntry>) recentEntries)
		{
			shelfEntries.add(entry);
			loadedAuthorities.add(UrlUtils.normalizeAuthority(entry.getUrl()));
		}

		if (shelvesConfig == null)
		{
			File configFile = new File(context.getDataDir() + File.separator + "shelves.json");
			// Copies the bundled shelves.json asset into the app data directory only when no file
			// is there yet, then parses that copy.
			ConfigFileInstaller.copyAssetIfMissing(context.getAssets(), "", "shelves.json", configFile);

			shelvesConfig = ShelvesConfiguration.fromFile(
					context.getDataDir() + File.separator + "shelves.json");
		}

		for (ShelvesConfiguration.Shelf shelf : shelvesConfig.getShelves())
		{
			// Only shelves whose title contains the text featured contribute, and only their first
			// three items are considered.
			if (!shelf.getTitle().contains("featured"))
			{
				continue;
			}

			List<ShelvesConfiguration.Shelf.Item> items = shelf.getItems();

			for (int i = 0; i < items.size() && i < 3; ++i)
			{
				// An item is skipped when its normalised authority is already used, so a recent
				// entry with the same normalised authority hides the featured item.
				if (!loadedAuthorities.contains(UrlUtils.normalizeAuthority(items.get(i).getUrl())))
				{
					ShelfEntry entry = new ShelfEntry(items.get(i).getUrl(), items.get(i).getTitle());
					shelfEntries.add(entry);
					loadedAuthorities.add(UrlUtils.normalizeAuthority(entry.getUrl()));
				}
			}
		}

		// Frequent entries are checked only against authorities from the recent and featured
		// entries; the first three that pass are appended in their given order.
		shelfEntries.addAll((List) ((List<ShelfEntry>) frequentEntries).stream().filter(entry -> isNewEntry(loadedAuthorities, entry)).limit(3).collect(Collectors.toList()));

		for (ShelfEntry entry : (List<ShelfEntry>) shelfEntries)
		{
			// Resolve recommendation icons
			Uri uriOfIcon = repository.resolveUri(context, entry.getUrl(), userAgent);
			// An icon is applied only when the cache returns a non-null, non-empty URI; otherwise
			// the entry keeps its default logo image.
			if ((uriOfIcon != null) && (uriOfIcon.compareTo(Uri.EMPTY) != 0))
			{
				entry.setImageUri(uriOfIcon);
			}
		}

		return shelfEntries;
	}

	private static boolean isNewEntry(@NonNull Set loadedEntries, @NonNull ShelfEntry entry)
	{
		return !loadedEntries.contains(UrlUtils.normalizeAuthority(entry.getUrl()));
	}

	@NonNull
	private Map readShelfInput(@NonNull final Data inputData)
	{
		Map<String, String[]> shelfEntries = new HashMap<>();
		for (String shelfKey : shelfKeys)
		{
			// A missing key yields null in the map, and syncChannels then treats that shelf as
			// empty.
			shelfEntries.put(shelfKey, inputData.getStringArray(shelfKey));
		}
		return shelfEntries;
	}

	private void syncChannels(@NonNull Context context, @NonNull String userAgent, @NonNull Map inputData)
	{
		List recentEntries = new ArrayList();
		List frequentEntries = new ArrayList();

		// A shelf is used only when both its URL array and its title array are present; otherwise
		// it stays an empty list.
		if ((inputData.get("recent_shelf_url") != null) && (inputData.get("recent_shelf_title") != null))
		{
			recentEntries = toShelfEntries((String[]) inputData.get("recent_shelf_url"), (String[]) inputData.get("recent_shelf_title"));
		}

		if ((inputData.get("frequent_shelf_url") != null) && (inputData.get("frequent_shelf_title") != null))
		{
			frequentEntries = toShelfEntries((String[]) inputData.get("frequent_shelf_url"), (String[]) inputData.get("frequent_shelf_title"));
		}

		Long channelId = this.findDefaultChannelId(context);
		if (channelId == null)
		{
			channelId = ChannelSynchronizer.createDefaultChannel(context);
		}
		// Null here means both the lookup and the creation failed, so nothing is published.
		if (channelId == null)
		{
			Log.e("quarenex_ChannelSynchronizer", "Could not create default recommendation channel"
											   + "or update default recommendation channel fail, channel ID null");
			return;
		}

		this.publishChannels(context, channelId, userAgent, recentEntries, frequentEntries);
	}

	@NonNull
	@Override
	public ListenableWorker.Result doWork()
	{
		final Data args = getInputData();
		final String userAgent = args.getString("user_agent");
		final Map shelfInput = readShelfInput(args);
		syncChannels(context, userAgent, shelfInput);
		// Success is reported even when no channel could be found or created, so WorkManager does
		// not retry the work.
		return ListenableWorker.Result.success();
	}

	static class ShelfEntry
	{
		/**
		 * Fallback poster that points at the channel logo drawable by resource id, used until an
		 * icon is resolved.
		 */
		private final static Uri defaultImage = Uri.parse(
				"android.resource://com.norsavex.core.browser/" + R.drawable.default_recommendation_channel_logo);
		private String url;
		private String title;
		private Uri imageUri;

		public ShelfEntry(@NonNull String url, @NonNull String title)
		{
			this(url, title, defaultImage);
		}

		public ShelfEntry(@NonNull String url, @NonNull String title, @NonNull Uri imageUri)
		{
			this.url = url;
			this.title = title;
			this.imageUri = imageUri;
		}

		public String getUrl()
		{
			return this.url;
		}

		public String getTitle()
		{
			return this.title;
		}

		public Uri getImageUri()
		{
			return this.imageUri;
		}

		public void setImageUri(@NonNull Uri imageUri)
		{
			this.imageUri = imageUri;
		}
	}


}
