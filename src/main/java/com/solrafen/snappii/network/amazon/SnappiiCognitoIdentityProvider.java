/*
 * Supplies the Cognito identity id and token that the AWS SDK asks for by fetching them from the
 * app server through the configuration provider. getIdentityId fetches them the first time it is
 * asked. refresh fetches again, registers the identity under this provider's login name and stores
 * the id and token in the base class.
 */
package com.solrafen.snappii.network.amazon;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.google.gson.JsonObject;

import java.util.Collections;

/**
 * A developer-authenticated Cognito identity whose id and token come from the app server.
 */
public class SnappiiCognitoIdentityProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

    private static final String PROVIDER_NAME = "login.snappii";

    private final AmazonConfigurationProvider provider;

    public SnappiiCognitoIdentityProvider(AmazonConfigurationProvider provider) {
        // The account and pool ids are passed as null; the identity comes from the app server
        // instead of a pool lookup.
        super(null, null);
        this.provider = provider;
    }

    @Override
    public String getProviderName() {
        return PROVIDER_NAME;
    }

    @Override
    public String getIdentityId() {
        // The first call triggers a fetch; later calls reuse the stored id until refresh replaces
        // it.
        if (identityId == null) {
            refresh();
        }
        return identityId;
    }

    @Override
    public String refresh() {
        JsonObject answer = provider.getCognitoToken();
        if (answer == null) {
            // Thrown so the SDK sees a failed refresh instead of a null token.
            throw new IllegalStateException("No Cognito token from the app server");
        }
        setLogins(Collections.singletonMap(PROVIDER_NAME, answer.get("identityId").getAsString()));
        // update stores the id and token in the base class fields, and the token returned below is
        // read from there.
        update(answer.get("identityId").getAsString(), answer.get("token").getAsString());
        return token;
    }
}
