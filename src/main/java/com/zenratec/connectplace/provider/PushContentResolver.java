/*
 * Turns each list of detected places into a fetch request for a provider that pushes content back
 * through the Receiver callbacks. resolve compares the place ids with the id list kept in the
 * DataHolder, builds FetchData for the places that were not in that list, and passes it to
 * Provider.fetch with this object as the receiver. The provider answers through receiveUpdate or
 * receiveError, and both feed the shared ProviderCallErrorLimiterDefault. While that limiter holds
 * errors, resolve skips the diff and retries with the last ResolverInfo. Context updates are
 * cached and attached to the next FetchData, and reset clears only the limiter.
 */
package com.zenratec.connectplace.provider;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.utils.ListUtils;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.Reset;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.provider.context.ContextProvider;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.model.FetchData;
import com.zenratec.connectplace.provider.model.FetcherIdGenerator;
import com.zenratec.connectplace.provider.model.ResolverInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This resolver is able to handle PushContent, when provider set content on push side.
 *
 * @param <PushContent> {@link PlaceContent}
 */
public class PushContentResolver<PushContent extends PlaceContent> implements ContextListener<Context>, ProximityHealthCheckManagerRegister, Resolver<PushContent>, Receiver<PushContent>, Reset {

    private static final String TAG = PushContentResolver.class.getSimpleName();

    /**
     * DataHolder key for the last detected id list, so the comparison in resolve carries over
     * between instances that share the same DataHolder.
     */
    private static final String PREVIOUS_PLACES_KEY = "previousPlacesIds";
    private final DataHolder dataHolder;
    private final Provider<PushContent> provider;
    private Context lastContext;
    private final FetcherIdGenerator fetcherIdGenerator;
    private ErrorProviderListener errorProviderListener;
    private final ProviderCallErrorLimiterDefault providerCallErrorLimiter;
    private ResolverInfo lastResolverInfo;
    private List<String> previousPlacesDetected;
    private ProximityHealthCheckManager proximityHealthCheckManager;
    private Receiver receiver;

    public PushContentResolver(DataHolder dataHolder, Provider<PushContent> provider) {
        this.provider = provider;
        this.dataHolder = dataHolder;
        fetcherIdGenerator = new FetcherIdGenerator();
        providerCallErrorLimiter = new ProviderCallErrorLimiterDefault();
        // Fetch results come back to this instance unless setReceiver replaces it.
        receiver = this;
        // The stored id list is loaded here, with an empty list as the fallback, so places seen
        // before a restart are not treated as new.
        previousPlacesDetected = dataHolder.loadObject(PREVIOUS_PLACES_KEY, List.class, new ArrayList<String>());
    }

    @Override
    public ResolverInfo<PushContent> resolve(@NonNull final List<Place> places) {
        Logger.d(TAG, "resolve: " + places.size());
        final List<Place> newPlaces = new ArrayList<>();

        final List<String> placesListId = getDetectedPlacesListId(places);
        // The waiting time is read once here, and a positive value blocks the fetch below even
        // when there are new places.
        long delay = providerCallErrorLimiter.getWaitingTime();
        // When the id list matches the stored one and the limiter holds no errors, nothing runs
        // and the previous ResolverInfo is returned unchanged.
        if (!ListUtils.isEquals(placesListId, previousPlacesDetected) || providerCallErrorLimiter.isThereErrors()) {
            // On the error path the diff and the persistence are skipped, so lastResolverInfo from
            // the earlier call is reused and its FetchData is sent again.
            if (!providerCallErrorLimiter.isThereErrors()) {
                for (Place place : places) {
                    // Example: stored ids [a, b] and detected places a and c give ids [a, c],
                    // which differ, so only c is new, and [a, c] then replaces the stored list.
                    if (!previousPlacesDetected.contains(place.getId())) {
                        newPlaces.add(place);
                    }
                }
                this.previousPlacesDetected = placesListId;
                dataHolder.saveObject(PREVIOUS_PLACES_KEY, this.previousPlacesDetected);
                // apply commits the save, so the new list is used by later instances that load the
                // same key.
                dataHolder.apply();
                // The ResolverInfo holds every detected place, an empty list, FetchData with only
                // the new places and the cached context, status SUCCESS and the waiting time read
                // above.
                lastResolverInfo = new ResolverInfo<PushContent>(places, new ArrayList<>(), new FetchData(fetcherIdGenerator.generateId(), newPlaces, lastContext), ProviderStatus.SUCCESS, delay);
            }
            // The provider is called only when the fetch data has content and no waiting time
            // remains; otherwise the listener gets an error that carries the current places.
            if (lastResolverInfo.getFetchData().hasContent() && delay <= 0) {
                provider.fetch(lastResolverInfo.getFetchData(), receiver);
            } else {
                String error = "Pl.Cont. to be downloaded but blocked by the PCEL - provider can be called in " + providerCallErrorLimiter.getWaitingTime() + " ms";
                if (errorProviderListener != null) {
                    errorProviderListener.onProviderError(TAG, -2, error, places);
                }
            }
        }
        return lastResolverInfo;
    }

    /**
     * Builds a fresh id list in input order, and that list becomes the stored list in resolve.
     */
    private List<String> getDetectedPlacesListId(@NonNull List<Place> places) {
        List<String> placesIds = new ArrayList<>();
        for (Place place : places) {
            placesIds.add(place.getId());
        }
        return placesIds;
    }

    @Override
    public void onContextUpdate(ContextProvider<Context> provider, Context lastContext) {
        // FetchData keeps the context it was built with, so a retry uses the context from the
        // first attempt, not this newer one.
        this.lastContext = lastContext;
    }

    @Override
    public void receiveUpdate(String status, List<PushContent> content, List<Place> places) {
        System.out.println("receiveUpdate");

        // Every successful callback counts toward the limiter, whatever status or content it
        // carries.
        providerCallErrorLimiter.addSuccess();
        if (proximityHealthCheckManager != null) {
            proximityHealthCheckManager.onProximityServiceUp(21, 22, 23);
        }
    }

    @Override
    public void receiveError(String status, List<Place> places, ErrorProviderInfo errorProvider) {
        System.out.println("receiveError");
        System.out.println(errorProvider.getStatus());
        Logger.d(TAG, errorProvider.getStatus().name() + " during resolving operation: %s",errorProvider.getDescription());
        // Only network and backend errors reach the listener, the health check manager and the
        // limiter; other statuses are only logged.
        switch (errorProvider.getStatus()) {
            case NETWORK_ERROR:
            case BACKEND_ERROR:
                if (errorProviderListener != null) {
                    errorProviderListener.onProviderError(TAG, errorProvider.getCode(), errorProvider.getDescription(), places);
                }
                if (proximityHealthCheckManager != null) {
                    proximityHealthCheckManager.onProximityServiceDown(errorProvider.getStatus().getValue(), errorProvider.getDescription());
                }

                providerCallErrorLimiter.addError();
                break;
            default:
                break;
        }
    }

    @VisibleForTesting
    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public void setErrorProviderListener(ErrorProviderListener errorProviderListener) {
        this.errorProviderListener = errorProviderListener;
    }

    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager){
        this.proximityHealthCheckManager = proximityHealthCheckManager;
        if(proximityHealthCheckManager != null){
            // service type of the push content resolver
            proximityHealthCheckManager.registerService(2);
        }
    }
    @Override
    public void reset() {
        // The stored place ids survive a reset, so the same places after a reset still cause no
        // new fetch.
        providerCallErrorLimiter.reset();
    }
}
